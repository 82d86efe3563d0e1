package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail;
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

/**
 * This rule configure and generates an electronic audit from the values stores
 * in the context
 */
public abstract class GenerateAuditImplRule
    implements Rule {
    /**
     * Constant for the class' logger
     */
    private static final Logger logger = Logger.getLogger(GenerateAuditImplRule.class.getName());

    /**
     * constain the policy which will create the document in xml from the
     * ElectronicAudit object.
     */
    protected String transformationPolicy = "audit.xsl";

    /**
     * The XStream serializer used to convert the audit data to XML.
     */

    private XStream xstream = null;

    /**
     * Protected constructor
     */
    protected GenerateAuditImplRule() {
        // Built in the constructor, so configure runs before subclass fields are initialized;
        // overrides must not rely on them.
        xstream = createXStream();
        xstream.setMode(1002);

        this.configure(xstream);
    }

    /**
     * Generate the audit for the transaction.
     *
     * @param auditData The audit data
     * @param ctx The context
     */
    protected String generate(final Object auditData, final Context ctx) {

        if (ctx.get("auditPath") != null) {
            // A context auditPath replaces the policy on this instance and stays in effect for
            // later calls that do not set it.
            transformationPolicy = (String) ctx.get("auditPath");
        }

        System.currentTimeMillis();

        final String audit = toXml(xstream, auditData);

        return audit;
    }

    /**
     * Generates the input stream which contains the template to convert the
     * document electronic audit to XML
     *
     * @param templatePath the template path
     * @return the stream which contains the template
     * @throws FileNotFoundException
     */
    protected InputStream getTemplateIS(String templatePath)
            throws FileNotFoundException {
        final File result = new File(templatePath);
        InputStream is = null;
        // A file on disk takes precedence; otherwise the path is looked up from the classpath
        // root, and null is returned if neither exists.
        if (result.exists()) {
            is = new FileInputStream(result);
        } else {
            is = this.getClass().getResourceAsStream("/" + templatePath);
        }

        return is;
    }

    /**
     * Configures the aliases of the audit classes
     *
     * @param xstream The xstream conversor
     */
    protected void configure(XStream xstream) {
        xstream.alias("audit", ElectronicAudit.class);
        xstream.alias("auditData", ElectronicAuditDetail.class);
    }

    /**
     * Creates the xstream conversor, able to handle Hibernate proxies and
     * collections
     *
     * @return the xstream conversor
     */
    private XStream createXStream() {
        XStream xstream = new XStream() {
            // Mappers are chained so Hibernate collections wrap proxies, which wrap CGLIB classes,
            // letting enhanced types serialize under their real names.
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                CGLIBMapper cglibmapper = new CGLIBMapper(next);
                HibernateProxyMapper hibernateProxyMapper = new HibernateProxyMapper(cglibmapper);
                HibernatePersistentCollectionMapper hibernatePersistentCollectionMapper = new HibernatePersistentCollectionMapper(
                        hibernateProxyMapper);
                return hibernatePersistentCollectionMapper;
            }
        };

        // Immutable types are written by value each time instead of as references to an earlier
        // occurrence.
        xstream.addImmutableType(DecimalNumber.class);
        xstream.addImmutableType(Date.class);
        // Dates are written with getDateFormat and also accepted as plain yyyy-MM-dd on read.
        xstream.registerConverter(new DateConverter(getDateFormat(), new String[] {"yyyy-MM-dd"}));
        // businessDayDate alone is written as a date only, e.g. 2000-01-31, while still reading
        // the full timestamp form.
        xstream.registerLocalConverter(Transaction.class, "businessDayDate", new DateConverter(
                "yyyy-MM-dd", new String[] {"yyyy-MM-dd kk:mm:ss"}));
        xstream.registerConverter(new TransactionSubtypeConverter());

        xstream.registerConverter(new DecimalNumberConverter());
        xstream.registerConverter(new CGLIBEnhancedConverter(xstream.getMapper(), xstream
                .getReflectionProvider()));
        xstream.registerConverter(new HibernateProxyConverter(xstream.getConverterLookup(),
                PersistenceComponent.getPersistenceManager()));
        xstream.registerConverter(new HibernatePersistentCollectionConverter(xstream
                .getConverterLookup()));
        return xstream;
    }

    /**
     * Get the date format
     *
     * @return the date format
     */
    protected String getDateFormat() {
        // kk is the 1-24 hour field, so midnight is written as 24:00:00 rather than 00:00:00.
        return "yyyy-MM-dd kk:mm:ss";
    }

    /**
     * Transform to XML the document.
     *
     * @param xstream The xstream conversor
     * @param transaction The object to convert
     * @return The XML document
     */
    protected String toXml(XStream xstream, Object transaction) {
        return xstream.toXML(transaction);
    }

    /**
     * Encode the document using the base 64.
     *
     * @param audit the audit two encode.
     * @return this last coded.
     */
    protected String encode(String audit) {
        // getBytes uses the platform default charset, so the encoded bytes depend on the JVM's
        // encoding.
        return Base64.encodeBytes(audit.getBytes(), 2);
    }
}
