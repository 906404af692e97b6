package org.jbpm.pvm.internal.processengine;

/**
 * Stand-in for the engine's Spring helper; an identity adapter only holds a field of this type.
 */
public class SpringHelper {
}
