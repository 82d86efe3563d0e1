/*
 * Base for electronic journal rules that turn journal objects into XML with XStream. Each instance
 * builds its own XStream in the constructor. Its mapper chain handles CGLIB-enhanced classes,
 * Hibernate proxies and Hibernate persistent collections, and its converters handle dates, decimal
 * numbers and transaction subtypes. It then switches to ID references and calls the overridable
 * configure for aliases. Subclasses call generate from execute to obtain the XML.
 */
package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournalDetail;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionConverter;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionMapper;
import com.norvimex.fwk.persistence.xstream.HibernateProxyConverter;
import com.norvimex.fwk.persistence.xstream.HibernateProxyMapper;
import com.norvimex.fwk.util.encode.Base64;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.CGLIBEnhancedConverter;
import com.thoughtworks.xstream.mapper.CGLIBMapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;
import java.util.logging.Logger;

public abstract class GenerateEJImplRule implements Rule {

    private final static Logger logger = Logger.getLogger(GenerateEJImplRule.class.getName());
    /**
     * generate replaces this with the context's ejTransformerPath when one is present, and the new
     * value stays on this instance for later calls.
     */
    protected String transformationPolicy = "electronicJournal.xsl";

    private XStream xstream = null;

    protected GenerateEJImplRule() {
        // configure runs from this constructor, so a subclass override runs before that subclass's
        // own field initializers.
        xstream = createXStream();
        // With ID_REFERENCES, an object met a second time is written as a reference to the id of
        // its first element rather than as a copy, which also lets cyclic graphs be written.
        xstream.setMode(XStream.ID_REFERENCES);
        configure(xstream);
    }

    
    protected String generate(Object ej, Context context) {

    	if( context.get("ejTransformerPath") != null )
    		transformationPolicy = (String) context.get("ejTransformerPath");
        
    	System.currentTimeMillis();
        
        //Sólo se genera el xml
        String xml = toXml(xstream,ej);
        
        return xml;
    }


    /**
     * A file at the given path wins; otherwise the name is looked up from the classpath root, and
     * getResourceAsStream returns null if nothing is found there either.
     */
    protected InputStream getTemplateIS(String loadFileName) throws FileNotFoundException {
        File template = new File(loadFileName);
        if (template.exists()) {
            return new FileInputStream(template);
        } else {
            return this.getClass().getResourceAsStream("/" + loadFileName);
        }
    }


    protected void configure(XStream xstream) {
        xstream.alias("electronicJournal", ElectronicJournal.class);
        xstream.alias("electronicJournalData", ElectronicJournalDetail.class);
    }

    private XStream createXStream() {
        XStream xs = new XStream() {
            // Each mapper wraps the previous one, so the persistent collection mapper is outermost
            // and the CGLIB mapper sits directly on XStream's default chain.
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                CGLIBMapper cm = new CGLIBMapper(next);
                HibernateProxyMapper hm = new HibernateProxyMapper(cm);
                next = new HibernatePersistentCollectionMapper(hm);
                return next;
            }
        };

        // Immutable types are written by value at every occurrence and are not given ids under
        // ID_REFERENCES.
        xs.addImmutableType(DecimalNumber.class);
        xs.addImmutableType(Date.class);
        // getDateFormat is called here during construction, so a subclass override takes effect.
        // With kk, hours run from 1 to 24 and midnight is written as 24.
        xs.registerConverter(new DateConverter(getDateFormat(), new String[]{"yyyy-MM-dd"}));
        // This local converter applies only to Transaction.businessDayDate and writes it as a date
        // without time, in place of the global date format.
        xs.registerLocalConverter(Transaction.class, "businessDayDate",
                new DateConverter("yyyy-MM-dd", new String[]{"yyyy-MM-dd kk:mm:ss"}));
        xs.registerConverter(new TransactionSubtypeConverter());
        xs.registerConverter(new DecimalNumberConverter());
        xs.registerConverter(new CGLIBEnhancedConverter(xs.getMapper(), xs.getReflectionProvider()));
        // The persistence manager is fetched once, when the rule is constructed.
        xs.registerConverter(new HibernateProxyConverter(xs.getConverterLookup(),
                PersistenceComponent.getPersistenceManager()));
        xs.registerConverter(new HibernatePersistentCollectionConverter(xs.getConverterLookup()));
        return xs;
    }

    protected String getDateFormat() {
        return "yyyy-MM-dd kk:mm:ss";
    }


    protected String toXml(XStream xstream, Object transaction) {
        return xstream.toXML(transaction);
    }

    
    protected String encode(String xml) {
        // getBytes uses the platform default charset, so the encoded output depends on that
        // setting.
        return Base64.encodeBytes(xml.getBytes(), 2);
    }

}
