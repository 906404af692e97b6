package com.melvavio.topbpm.commonface.config.schemas;

// Resolves and caches the classes whose loaders hold the compiled schema type system.
class ClassLookup
{
    /**
     * Converts a missing class into NoClassDefFoundError with the original exception as cause, so
     * a failure during static type initialization keeps the underlying reason.
     */
    static Class lookupClass(final String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    /**
     * Cache filled on first use by the interface type fields; unsynchronized, so concurrent first
     * use may look up the same class twice, which yields the same result.
     */
    static Class documentClass, instanceClass;
}
