/*
 * Declares the typed XML view of a document whose root holds a bpm_instance element with nine
 * string-valued child elements, plus factories that create or parse such documents. Each nested
 * type's static type field is resolved once, when the interface is initialized. ClassLookup
 * supplies and caches the Class object, that class's loader locates the compiled schema type
 * system, and resolveHandle picks the matching schema type out of it. Every Factory method passes
 * its input and that type to the XMLBeans context type loader, so the result comes back bound to
 * this schema type and cast to the interface.
 */
package com.melvavio.topbpm.commonface.config.schemas;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface BpmInstanceDocument extends XmlObject
{
    /**
     * The conditional stores the looked-up Class in ClassLookup.documentClass, so later
     * evaluations skip Class.forName. If the class cannot be found, lookupClass raises
     * NoClassDefFoundError and initialization of this interface fails with it. The type system
     * name and handle are opaque keys that must match the schema resources reachable from that
     * class loader.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( ( ClassLookup.documentClass == null ? ( ClassLookup.documentClass = ClassLookup.lookupClass( "com.melvavio.topbpm.commonface.config.schemas.BpmInstanceDocument" ) ) : ClassLookup.documentClass ).getClassLoader(), "schemaorg_apache_xmlbeans.system.s03196EE17A4B287D50CD6F286D4B5929" ).resolveHandle( "bpminstanceb1efdoctype" );
    
    /**
     * Returns the first bpm_instance child, or null when the document has none.
     */
    BpmInstance getBpmInstance();
    /**
     * Overwrites the content of the first bpm_instance child with the argument's, creating that
     * child first if it is absent.
     */
    void setBpmInstance(BpmInstance bpmInstance);
    /**
     * Adds a new, empty bpm_instance child and returns it, even when one already exists.
     */
    BpmInstance addNewBpmInstance();
    
    /**
     * Typed view of the bpm_instance element. Each field is a child element that can be read or
     * written as a plain String (get/set) or as a schema-typed XmlString (xget/xset).
     */
    public interface BpmInstance extends XmlObject
    {
        /**
         * Uses the same cached lookup as the document type, kept in ClassLookup.instanceClass, and
         * resolves the element's own type from the same type system.
         */
        public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( ( ClassLookup.instanceClass == null ? ( ClassLookup.instanceClass = ClassLookup.lookupClass( "com.melvavio.topbpm.commonface.config.schemas.BpmInstanceDocument$BpmInstance" ) ) : ClassLookup.instanceClass ).getClassLoader(), "schemaorg_apache_xmlbeans.system.s03196EE17A4B287D50CD6F286D4B5929" ).resolveHandle( "bpminstancee080elemtype" );
        
        /**
         * Returns null when the company element is missing, rather than throwing.
         */
        String getCompany();
        /**
         * Returns the typed company element object, or null; it never creates the element.
         */
        XmlString xgetCompany();
        /**
         * A setter adds the element only when none exists and otherwise overwrites the first one,
         * so repeated calls do not duplicate it.
         */
        void setCompany(String company);
        void xsetCompany(XmlString company);
        /**
         * The Java name ProductName maps to the XML element product_name.
         */
        String getProductName();
        XmlString xgetProductName();
        void setProductName(String productName);
        void xsetProductName(XmlString productName);
        String getVersion();
        XmlString xgetVersion();
        void setVersion(String version);
        void xsetVersion(XmlString version);
        String getWiflow();
        XmlString xgetWiflow();
        void setWiflow(String wiflow);
        void xsetWiflow(XmlString wiflow);
        String getWiflowins();
        XmlString xgetWiflowins();
        void setWiflowins(String wiflowins);
        void xsetWiflowins(XmlString wiflowins);
        String getWitask();
        XmlString xgetWitask();
        void setWitask(String witask);
        void xsetWitask(XmlString witask);
        String getWiuser();
        XmlString xgetWiuser();
        void setWiuser(String wiuser);
        void xsetWiuser(XmlString wiuser);
        String getWiworkflow();
        XmlString xgetWiworkflow();
        void setWiworkflow(String wiworkflow);
        void xsetWiworkflow(XmlString wiworkflow);
        String getWfsip();
        XmlString xgetWfsip();
        void setWfsip(String wfsip);
        void xsetWfsip(XmlString wfsip);
        
        /**
         * Creates a standalone bpm_instance object that is not attached to any document. The
         * no-argument form passes null options, which leaves the loader's defaults in force.
         */
        public static final class Factory
        {
            public static BpmInstance newInstance()
            {
                return (BpmInstance) XmlBeans.getContextTypeLoader().newInstance( BpmInstance.type, null );
            }
            
            public static BpmInstance newInstance( final XmlOptions options )
            {
                return (BpmInstance) XmlBeans.getContextTypeLoader().newInstance( BpmInstance.type, options );
            }
            
            private Factory()
            {
            }
        }
    }
    
    /**
     * Entry points for building or reading whole documents. The overloads differ only in input
     * source; options are passed through unchanged, and null means defaults.
     */
    public static final class Factory
    {
        public static BpmInstanceDocument newInstance()
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().newInstance( BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument newInstance( final XmlOptions options )
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().newInstance( BpmInstanceDocument.type, options );
        }
        
        /**
         * Throws XmlException when the text is not well-formed or its root cannot be bound to the
         * document type. Parsing by itself does not validate the content against the schema.
         */
        public static BpmInstanceDocument parse( final String xmlAsString ) throws XmlException
            {
                return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, BpmInstanceDocument.type, null );
            }
        
        public static BpmInstanceDocument parse( final String xmlAsString, final XmlOptions options ) throws XmlException
            {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, BpmInstanceDocument.type, options );
        }
        
        /**
         * File, URL, InputStream and Reader sources also declare IOException, because reading the
         * source can fail.
         */
        public static BpmInstanceDocument parse( final File file ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( file, BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument parse( final File file, final XmlOptions options ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( file, BpmInstanceDocument.type, options );
        }
        
        public static BpmInstanceDocument parse( final URL url ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( url, BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument parse( final URL url, final XmlOptions options ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( url, BpmInstanceDocument.type, options );
        }
        
        public static BpmInstanceDocument parse( final InputStream inputStream ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( inputStream, BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument parse( final InputStream inputStream, final XmlOptions options ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( inputStream, BpmInstanceDocument.type, options );
        }
        
        public static BpmInstanceDocument parse( final Reader reader ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( reader, BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument parse( final Reader reader, final XmlOptions options ) throws XmlException, IOException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( reader, BpmInstanceDocument.type, options );
        }
        
        /**
         * No I/O source is opened here, so only XmlException is declared.
         */
        public static BpmInstanceDocument parse( final XMLStreamReader xmlStreamReader ) throws XmlException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( xmlStreamReader, BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument parse( final XMLStreamReader xmlStreamReader, final XmlOptions options ) throws XmlException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( xmlStreamReader, BpmInstanceDocument.type, options );
        }
        
        /**
         * Binds the content of an existing DOM node instead of reading raw text.
         */
        public static BpmInstanceDocument parse( final Node node ) throws XmlException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( node, BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument parse( final Node node, final XmlOptions options ) throws XmlException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( node, BpmInstanceDocument.type, options );
        }
        
        /**
         * XMLInputStream is XMLBeans' own stream type, which is why its XMLStreamException is
         * declared as well.
         */
        public static BpmInstanceDocument parse( final XMLInputStream xmlInputStream ) throws XmlException, XMLStreamException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( xmlInputStream, BpmInstanceDocument.type, null );
        }
        
        public static BpmInstanceDocument parse( final XMLInputStream xmlInputStream, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            return (BpmInstanceDocument) XmlBeans.getContextTypeLoader().parse( xmlInputStream, BpmInstanceDocument.type, options );
        }
        
        /**
         * Returns a stream that wraps the given one so its events are checked against the document
         * type as they pass through; no document object is built.
         */
        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xmlInputStream ) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xmlInputStream, BpmInstanceDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xmlInputStream, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xmlInputStream, BpmInstanceDocument.type, options );
        }
        
        /**
         * The private constructor keeps Factory a holder of static methods only.
         */
        private Factory()
        {
        }
    }
}
