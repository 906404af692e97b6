/*
 * Backs the document and bpm_instance interfaces with the XMLBeans complex-content base class.
 * Every field is stored as a child element in the underlying XML store rather than in Java fields.
 * Each accessor follows one order: take the object's monitor, confirm the object is still
 * attached, then look up the first child element with the matching QName. Getters return null for
 * a missing element. Setters create the element on first use and overwrite it afterwards, so the
 * XML store remains the only place that state lives.
 */
package com.melvavio.topbpm.commonface.config.schemas.impl;

import com.melvavio.topbpm.commonface.config.schemas.BpmInstanceDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * The SchemaType given to the constructor is passed unchanged to the base class, which keeps it as
 * this object's type.
 */
public class BpmInstanceDocumentImpl extends XmlComplexContentImpl implements BpmInstanceDocument
{
    public BpmInstanceDocumentImpl( final SchemaType sType )
    {
        super( sType );
    }
    
    /**
     * The root element is qualified by the schema namespace, unlike the child elements of
     * bpm_instance, whose QNames use the empty namespace.
     */
    private static final QName BPMINSTANCE_QNAME = new QName( "http://www.melvavio.com/topbpm/commonface/config/schemas", "bpm_instance" );
    
    public BpmInstance getBpmInstance()
    {
        // monitor() is the lock object the base class supplies; every accessor in both classes
        // takes it before touching the store.
        synchronized( monitor() )
        {
            // check_orphaned throws if this object has been disconnected from its document, so the
            // failure happens before any store access.
            check_orphaned();
            BpmInstance target = null;
            // Index 0 selects the first matching child. Later duplicates are ignored, and null is
            // returned when there is none.
            target = (BpmInstance) get_store().find_element_user( BPMINSTANCE_QNAME, 0 );
            return target;
        }
    }
    
    public void setBpmInstance( final BpmInstance bpmInstance )
    {
        synchronized( monitor() )
        {
            check_orphaned();
            BpmInstance target = null;
            // Lookup followed by a conditional add means the first call on an empty document
            // creates bpm_instance, and later calls reuse it.
            target = (BpmInstance) get_store().find_element_user( BPMINSTANCE_QNAME, 0 );
            if( target == null )
            {
                target = (BpmInstance) get_store().add_element_user( BPMINSTANCE_QNAME );
            }
            // Overwrites the stored element's content with the argument's.
            target.set( bpmInstance );
        }
    }
    
    public BpmInstance addNewBpmInstance()
    {
        synchronized( monitor() )
        {
            check_orphaned();
            BpmInstance target = null;
            // There is no lookup here, so add_element_user adds another child on every call. After
            // two calls there are two bpm_instance children, and getBpmInstance still returns the
            // first.
            target = (BpmInstance) get_store().add_element_user( BPMINSTANCE_QNAME );
            return target;
        }
    }
    
    /**
     * Holds the nine string fields, each stored as an unqualified child element and reached
     * through the same four-accessor pattern.
     */
    public static class BpmInstanceImpl extends XmlComplexContentImpl implements BpmInstance
    {
        public BpmInstanceImpl( final SchemaType sType )
        {
            super( sType );
        }
        
        /**
         * With an empty namespace URI, these lookups match only children that have no namespace; a
         * child placed in the root's namespace would not be found.
         */
        private static final QName COMPANY_QNAME = new QName( "", "company" );
        private static final QName PRODUCTNAME_QNAME = new QName( "", "product_name" );
        private static final QName VERSION_QNAME = new QName( "", "version" );
        /**
         * Element names come literally from these constants. Renaming a Java accessor must leave
         * the QName local part alone, or the field stops matching existing documents.
         */
        private static final QName WIFLOW_QNAME = new QName( "", "wiflow" );
        private static final QName WIFLOWINS_QNAME = new QName( "", "wiflowins" );
        private static final QName WITASK_QNAME = new QName( "", "witask" );
        private static final QName WIUSER_QNAME = new QName( "", "wiuser" );
        private static final QName WIWORKFLOW_QNAME = new QName( "", "wiworkflow" );
        private static final QName WFSIP_QNAME = new QName( "", "wfsip" );
        
        public String getCompany()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // The cast to SimpleValue is only to reach getStringValue, which returns the
                // element's text.
                v = (SimpleValue) get_store().find_element_user( COMPANY_QNAME, 0 );
                // A missing company element yields null instead of an exception.
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetCompany()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                // Exposes the XmlString API of the element, or null when it is absent; unlike the
                // setters, it creates nothing.
                target = (XmlString) get_store().find_element_user( COMPANY_QNAME, 0 );
                return target;
            }
        }
        
        public void setCompany( final String company )
        {
            synchronized( monitor() )
            {
                // The attachment check runs first, so a detached object fails before any lookup or
                // add is attempted.
                check_orphaned();
                SimpleValue target = null;
                // Example: on a bpm_instance with no company child, setCompany("X") adds a company
                // element containing X. A second call with "Y" finds index 0 and overwrites it,
                // leaving one child.
                target = (SimpleValue) get_store().find_element_user( COMPANY_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( COMPANY_QNAME );
                }
                target.setStringValue( company );
            }
        }
        
        public void xsetCompany( final XmlString company )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( COMPANY_QNAME, 0 );
                if( target == null )
                {
                    // Creation happens under the same lock as the lookup, so threads locking this
                    // monitor cannot both find company missing and each add one.
                    target = (XmlString) get_store().add_element_user( COMPANY_QNAME );
                }
                // Unlike setCompany, the value arrives as an XmlObject and is applied with set,
                // not as a Java String.
                target.set( company );
            }
        }
        
        public String getProductName()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // Uses the same first-match lookup as getCompany, keyed by product_name.
                v = (SimpleValue) get_store().find_element_user( PRODUCTNAME_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetProductName()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( PRODUCTNAME_QNAME, 0 );
                // A null result means product_name is absent. This getter never adds the element,
                // so creating it needs a setter.
                return target;
            }
        }
        
        public void setProductName( final String productName )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_element_user( PRODUCTNAME_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( PRODUCTNAME_QNAME );
                }
                target.setStringValue( productName );
            }
        }
        
        public void xsetProductName( final XmlString productName )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                // xset shares the find-or-add step with set; only the final call differs.
                target = (XmlString) get_store().find_element_user( PRODUCTNAME_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( PRODUCTNAME_QNAME );
                }
                target.set( productName );
            }
        }
        
        public String getVersion()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // The version is held as text. No numeric parsing or comparison happens here, so
                // "1.10" and "1.1" come back exactly as stored.
                v = (SimpleValue) get_store().find_element_user( VERSION_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetVersion()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( VERSION_QNAME, 0 );
                return target;
            }
        }
        
        public void setVersion( final String version )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_element_user( VERSION_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( VERSION_QNAME );
                }
                // The string is passed as given to setStringValue; this method adds no format
                // check of its own.
                target.setStringValue( version );
            }
        }
        
        public void xsetVersion( final XmlString version )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( VERSION_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( VERSION_QNAME );
                }
                target.set( version );
            }
        }
        
        public String getWiflow()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // Like every getter here, it consults only the first wiflow child.
                v = (SimpleValue) get_store().find_element_user( WIFLOW_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetWiflow()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIFLOW_QNAME, 0 );
                return target;
            }
        }
        
        public void setWiflow( final String wiflow )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_element_user( WIFLOW_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( WIFLOW_QNAME );
                }
                // The value is written after the find-or-add step, so the wiflow element always
                // exists when setStringValue runs.
                target.setStringValue( wiflow );
            }
        }
        
        public void xsetWiflow( final XmlString wiflow )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIFLOW_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( WIFLOW_QNAME );
                }
                // Applies the XmlString argument to the stored wiflow element.
                target.set( wiflow );
            }
        }
        
        public String getWiflowins()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // Returns the text of the first wiflowins child, or null, using the same lookup as
                // getWiflow.
                v = (SimpleValue) get_store().find_element_user( WIFLOWINS_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetWiflowins()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIFLOWINS_QNAME, 0 );
                return target;
            }
        }
        
        public void setWiflowins( final String wiflowins )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                // Because the code finds first and adds only if missing, setting wiflowins
                // repeatedly updates one element instead of growing the list.
                target = (SimpleValue) get_store().find_element_user( WIFLOWINS_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( WIFLOWINS_QNAME );
                }
                target.setStringValue( wiflowins );
            }
        }
        
        public void xsetWiflowins( final XmlString wiflowins )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIFLOWINS_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( WIFLOWINS_QNAME );
                }
                // set on the stored XmlString takes over the argument's value for wiflowins.
                target.set( wiflowins );
            }
        }
        
        public String getWitask()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // For a parsed document without a witask child this returns null, so callers must
                // handle null rather than expect text.
                v = (SimpleValue) get_store().find_element_user( WITASK_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetWitask()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WITASK_QNAME, 0 );
                return target;
            }
        }
        
        public void setWitask( final String witask )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_element_user( WITASK_QNAME, 0 );
                // On a bpm_instance that lacks witask, the store creates the element here before
                // the value is written.
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( WITASK_QNAME );
                }
                target.setStringValue( witask );
            }
        }
        
        public void xsetWitask( final XmlString witask )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WITASK_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( WITASK_QNAME );
                }
                target.set( witask );
            }
        }
        
        public String getWiuser()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // The text is returned as the store gives it; this method applies no trimming or
                // case change.
                v = (SimpleValue) get_store().find_element_user( WIUSER_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetWiuser()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIUSER_QNAME, 0 );
                return target;
            }
        }
        
        public void setWiuser( final String wiuser )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_element_user( WIUSER_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( WIUSER_QNAME );
                }
                target.setStringValue( wiuser );
            }
        }
        
        public void xsetWiuser( final XmlString wiuser )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIUSER_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( WIUSER_QNAME );
                }
                target.set( wiuser );
            }
        }
        
        public String getWiworkflow()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // wiworkflow is looked up by its own QName and is separate from wiflow.
                v = (SimpleValue) get_store().find_element_user( WIWORKFLOW_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetWiworkflow()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIWORKFLOW_QNAME, 0 );
                return target;
            }
        }
        
        public void setWiworkflow( final String wiworkflow )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue) get_store().find_element_user( WIWORKFLOW_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( WIWORKFLOW_QNAME );
                }
                // After this call, getWiworkflow returns the same text, since both use the first
                // wiworkflow child.
                target.setStringValue( wiworkflow );
            }
        }
        
        public void xsetWiworkflow( final XmlString wiworkflow )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WIWORKFLOW_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( WIWORKFLOW_QNAME );
                }
                target.set( wiworkflow );
            }
        }
        
        public String getWfsip()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue v = null;
                // Like the other fields, wfsip is read only from the first matching child.
                v = (SimpleValue) get_store().find_element_user( WFSIP_QNAME, 0 );
                if( v == null )
                {
                    return null;
                }
                return v.getStringValue();
            }
        }
        
        public XmlString xgetWfsip()
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WFSIP_QNAME, 0 );
                return target;
            }
        }
        
        public void setWfsip( final String wfsip )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                SimpleValue target = null;
                // If a parsed document holds two wfsip children, only the first is overwritten and
                // the second is left as it was.
                target = (SimpleValue) get_store().find_element_user( WFSIP_QNAME, 0 );
                if( target == null )
                {
                    target = (SimpleValue) get_store().add_element_user( WFSIP_QNAME );
                }
                target.setStringValue( wfsip );
            }
        }
        
        public void xsetWfsip( final XmlString wfsip )
        {
            synchronized( monitor() )
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user( WFSIP_QNAME, 0 );
                if( target == null )
                {
                    target = (XmlString) get_store().add_element_user( WFSIP_QNAME );
                }
                // Completes the xset for wfsip under the lock, so the lookup, any creation and the
                // write form one step for threads sharing this monitor.
                target.set( wfsip );
            }
        }
    }
}
