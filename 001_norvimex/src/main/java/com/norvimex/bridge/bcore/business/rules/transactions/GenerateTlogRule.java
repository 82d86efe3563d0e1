/*
 * Turns a transaction entity into a transaction-log string. The caller's transaction is first
 * adjusted for non-fiscal terminals. It is then serialized to XML by an XStream instance that the
 * constructor builds and configures once per rule object. That XML is Base64-encoded and also run
 * through an XSLT stylesheet, and the encoded copy replaces a placeholder token in the stylesheet
 * output. Subclasses can change serialization, date format, encoding or template lookup by
 * overriding the protected hooks, while the Class references used for aliases are looked up by
 * name on first use and cached in static fields shared by every instance.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionConverter;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionMapper;
import com.norvimex.fwk.persistence.xstream.HibernateProxyConverter;
import com.norvimex.fwk.persistence.xstream.HibernateProxyMapper;
import com.norvimex.fwk.util.encode.Base64;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.CGLIBEnhancedConverter;
import com.thoughtworks.xstream.mapper.CGLIBMapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public abstract class GenerateTlogRule extends BusinessAbstractRule implements Rule {

    /**
     * The logger's class is resolved through the same name lookup as the alias classes, so a
     * failed lookup surfaces as NoClassDefFoundError while this class initializes.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(GenerateTlogRule.generateTlogRuleClass == null ? (GenerateTlogRule.generateTlogRuleClass = loadClass("com.norvimex.bridge.bcore.business.rules.transactions.GenerateTlogRule")) : GenerateTlogRule.generateTlogRuleClass);

    /**
     * Tried first as a filesystem path and then as a classpath resource. When a context carries
     * "tlogTransformerPath", generate overwrites this field, and the new value stays on this
     * instance for later calls.
     */
    protected String transformationPolicy = "tlogTransformerBPOS.xsl";
    /**
     * Set once by the constructor; configureCustomer writes into this field directly rather than
     * through a parameter.
     */
    protected XStream xstream = null;


    /**
     * The order matters: the field must hold the new XStream before configure runs, because
     * configureCustomer reads the field. ID_REFERENCES writes an object reached twice only once,
     * and later occurrences point back to it by id, which also keeps cyclic entity graphs from
     * recursing.
     */
    protected GenerateTlogRule() {
        xstream = createXStream();
        xstream.setMode(XStream.ID_REFERENCES);
        configure(xstream);
    }

    /**
     * Steps: optionally replace the template path, apply the non-fiscal adjustments, attach the
     * journal and audit, serialize, Base64-encode, transform, then substitute the encoded copy.
     * Debug timings are logged per step.
     */
    protected String generate(Object transaction, ElectronicJournal ej, ElectronicAudit aud, Context context) {
        if (context.get("tlogTransformerPath") != null) {
            transformationPolicy = (String) context.get("tlogTransformerPath");
        }

        long startTime = System.currentTimeMillis();

        // These changes are made on the caller's object, so they persist after generate returns.
        // They are also included in the XML because they happen before toXml.
        updateDocNumberNotFiscalMode(context, transaction);
        ((Transaction) (transaction)).setElectronicJournal(ej);
        ((Transaction) (transaction)).setAudit(aud);
        String xml = null;

        String encodedTransaction = null;
        if (transaction != null) {
            xml = toXml(xstream, transaction);

            // startTime is reset after each debug log, so each logged time covers one step only.
            if (logger.isDebugEnabled()) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                logger.debug("Method 'toXml' finshed in '" + (elapsedTime) + "' [ms]");
                startTime = System.currentTimeMillis();
            }

            // The encoded copy is taken from the raw XStream output, before the ampersand escaping
            // and the stylesheet, so it keeps the serialization exactly as produced.
            encodedTransaction = encode(xml);
            if (logger.isDebugEnabled()) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                logger.debug("Method 'encode' finshed in '" + (elapsedTime) + "' [ms]");
                startTime = System.currentTimeMillis();
            }
        }

        Transformer transformer = null;
        InputStream templateIS = null;

        try {
            // XStream output has no XML declaration, so one is prepended. Its ISO-8859-1 must
            // match the charset passed to getBytes below, or the parser would decode the bytes
            // differently from how they were written.
            String tlog = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>").append(xml).append("")
                    .toString();

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // The stream opened here is closed in the finally block whether the transformation
            // succeeds or fails.
            templateIS = getTemplateIS(transformationPolicy);
            transformer = transformerFactory.newTransformer(new StreamSource(templateIS));

            StringWriter tlogWriter = new StringWriter();

            //Escapa el caracter & antes de procesar el xsl, salvo en las entidades con nombre que XStream ya escapó
            tlog = tlog.replaceAll("&(?![a-zA-Z]+;)", "&amp;");

            // After the escaping above, input such as A&B reaches the parser as A&amp;B, while
            // &lt; is left as is. Per String.getBytes, characters outside ISO-8859-1 become '?'.
            InputStream entrada2 = new ByteArrayInputStream(tlog.getBytes("ISO-8859-1"));

            transformer.transform(new StreamSource(entrada2), new StreamResult(tlogWriter));

            if (encodedTransaction != null) {
                // replaceFirst substitutes only the first placeholder. Its replacement text treats
                // '$' and '\' as group syntax, and Base64 output contains neither, so the encoded
                // copy is inserted literally.
                tlog = tlogWriter.toString().replaceFirst("_#ENCODED_TRANSACTION#_", encodedTransaction);
            }

            if (logger.isDebugEnabled()) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                logger.debug("Transformation finshed in '" + (elapsedTime) + "' [ms]");
            }

            return tlog;
        } catch (Exception e) {
            // Any failure while building, transforming or substituting reaches the caller as a
            // single ERROR_GENERATING_TLOG business exception.
            throw BcBusinessExceptionFactory.create(ErrorCodes.ERROR_GENERATING_TLOG, e);
        } finally {
            // A close failure is wrapped under the same error code. Because it is thrown from
            // finally, it replaces any exception already propagating.
            if (templateIS != null) {
                try {
                    templateIS.close();
                } catch (IOException e) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.ERROR_GENERATING_TLOG, e);
                }
            }
        }
    }

    /**
     * Does nothing unless the context holds terminalOptions with fiscal mode off. Then a
     * non-contingency transaction gets fiscalPosNumber as its terminal code left-padded with zeros
     * to four characters: "7" becomes "0007", while "12345" stays as is because leftPad never
     * truncates. A Ticket with a transaction ID and no contingency flag gets docNumber as its
     * transaction number padded to eight, so 1523 becomes "00001523". A ticket whose bill type is
     * "TK" is rewritten to "TF B" whether or not it is a contingency.
     */
    protected void updateDocNumberNotFiscalMode(Context context, Object transaction) {
        if (context.get("terminalOptions") != null) {
            TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");
            if (terminalOptions.isFiscalMode() == false) {
                if (!((Transaction) transaction).getContigencyFlag()) {
                    ((Transaction) transaction).setFiscalPosNumber(StringUtils.leftPad(((Transaction) transaction).getTerminalCode(), 4, "0"));
                }
                // The bill-type and document-number changes apply only to Ticket instances. Other
                // transaction types only receive the fiscalPosNumber change above.
                if (transaction instanceof Ticket) {
                    Ticket ticket = (Ticket) transaction;
                    if (ticket.getTransactionID() != null && !ticket.getContigencyFlag()) {
                        ticket.setDocNumber(StringUtils.leftPad(ticket.getTransactionID().getTransactionNumber().toString(), 8, "0"));
                    }

                    if ("TK".equals(ticket.getBillType())) {
                        ticket.setBillType("TF B");

                    }
                }

            }
        }
    }


    /**
     * A file at the given path, relative to the working directory when not absolute, takes
     * precedence over a classpath resource of the same name.
     */
    protected InputStream getTemplateIS(String transformationPolicy) throws FileNotFoundException {
        File result = new File(transformationPolicy);
        if (result.exists()) {
            return new FileInputStream(result);
        }
        // File not found, then ask the classloader for an absolute resource
        else {
            // The leading "/" makes the lookup start at the classpath root instead of this class's
            // package. Class.getResourceAsStream returns null when nothing is found.
            return getClass().getResourceAsStream("/" + transformationPolicy);
        }
    }

    /**
     * Aliases set the element name written for a class. Implicit collections write list members as
     * repeated elements directly inside the owner, with no wrapper element. omitField drops a
     * field, so neither it nor the objects it references are serialized.
     */
    protected void configure(XStream xstream) {

        xstream.alias("officialBill", officialBillClass == null ? (officialBillClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.OfficialBill")) : officialBillClass);
        xstream.alias("paymentTransaction", paymentTransactionClass == null ? (paymentTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.PaymentTransaction")) : paymentTransactionClass);

        xstream.alias("priceModifier", priceModifierClass == null ? (priceModifierClass = loadClass("com.norvimex.bridge.bcore.entities.PriceModifier")) : priceModifierClass);
        xstream.alias("promotionPriceModifier", promotionPriceModifierClass == null ? (promotionPriceModifierClass = loadClass("com.norvimex.bridge.bcore.entities.PromotionPriceModifier")) : promotionPriceModifierClass);

        xstream.alias("itemTicket", itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass);

        // Maps both the IItem interface and its Item implementation to the element name "item".
        xstream.alias("item", iItemClass == null ? (iItemClass = loadClass("com.norvimex.bridge.bcore.entities.IItem")) : iItemClass, itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass);
        xstream.alias("discount", discountClass == null ? (discountClass = loadClass("com.norvimex.bridge.bcore.entities.Discount")) : discountClass);
        xstream.alias("barcode", barcodeClass == null ? (barcodeClass = loadClass("com.norvimex.bridge.bcore.entities.Barcode")) : barcodeClass);

        // Transaction and MiscellaneousTransaction both serialize under the element name
        // "transaction".
        xstream.alias("transaction", transactionClass == null ? (transactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass);
        xstream.alias("transaction", miscellaneousTransactionClass == null ? (miscellaneousTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.MiscellaneousTransaction")) : miscellaneousTransactionClass);
        xstream.alias("dailyClose", dailyCloseTransactionClass == null ? (dailyCloseTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction")) : dailyCloseTransactionClass);
        xstream.alias("posDailyClose", posDailyCloseTransactionClass == null ? (posDailyCloseTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction")) : posDailyCloseTransactionClass);
        xstream.alias("posFirstStart", posFirstTransactionClass == null ? (posFirstTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.POSFirstTransaction")) : posFirstTransactionClass);
        xstream.alias("newCustomer", customerTransactionClass == null ? (customerTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction")) : customerTransactionClass);

        xstream.alias("itemTicketStockInformation", itemTicketStockInformationClass == null ? (itemTicketStockInformationClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation")) : itemTicketStockInformationClass);

        // Customer
        configureCustomer();
        // The customer alias is registered through the overridable configureCustomer above, so a
        // subclass can map another class or name to customer elements.
        xstream.alias("customerOrderIdentification", customerOrderIdentificationClass == null ? (customerOrderIdentificationClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification")) : customerOrderIdentificationClass);
        xstream.alias("partyIdentification", partyIdentificationClass == null ? (partyIdentificationClass = loadClass("com.norvimex.bridge.bcore.entities.party.PartyIdentification")) : partyIdentificationClass);
        xstream.alias("partyRoleAssignment", partyRoleAssignmentClass == null ? (partyRoleAssignmentClass = loadClass("com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment")) : partyRoleAssignmentClass);
        xstream.alias("partyContactMethod", partyContactMethodClass == null ? (partyContactMethodClass = loadClass("com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod")) : partyContactMethodClass);
        xstream.alias("taxRegistration", taxRegistrationClass == null ? (taxRegistrationClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration")) : taxRegistrationClass);
        xstream.alias("taxRegistrationTaxType", taxRegistrationTaxTypeClass == null ? (taxRegistrationTaxTypeClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType")) : taxRegistrationTaxTypeClass);

        xstream.alias("taxCertificate", taxCertificateClass == null ? (taxCertificateClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate")) : taxCertificateClass);
        xstream.alias("jurisdictionAndType", taxJurisdictionTaxTypeClass == null ? (taxJurisdictionTaxTypeClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType")) : taxJurisdictionTaxTypeClass);
        xstream.alias("jurisdiction", taxJurisdictionClass == null ? (taxJurisdictionClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction")) : taxJurisdictionClass);

        xstream.alias("vtolCode", vtolCodeClass == null ? (vtolCodeClass = loadClass("com.norvimex.bridge.bcore.entities.VtolCode")) : vtolCodeClass);

        xstream.alias("datosPosNet", datosPosNetClass == null ? (datosPosNetClass = loadClass("com.norvimex.bridge.bcore.posnet.DatosPosNet")) : datosPosNetClass);

        xstream.alias("operationApproval", operationApprovalClass == null ? (operationApprovalClass = loadClass("com.norvimex.bridge.bcore.entities.security.OperationApproval")) : operationApprovalClass);

        // Each TaxDetail in a ticket's taxDetail list is written as its own taxDetail element
        // inside the ticket.
        xstream.addImplicitCollection(ticketClass == null ? (ticketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Ticket")) : ticketClass, "taxDetail", "taxDetail", taxDetailClass == null ? (taxDetailClass = loadClass("com.norvimex.bridge.bcore.entities.TaxDetail")) : taxDetailClass);
        // ItemTicket authorizations and Transaction approvals are both written as repeated
        // operationApproval elements.
        xstream.addImplicitCollection(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "authorizations", "operationApproval", operationApprovalClass == null ? (operationApprovalClass = loadClass("com.norvimex.bridge.bcore.entities.security.OperationApproval")) : operationApprovalClass);
        xstream.addImplicitCollection(transactionClass == null ? (transactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass, "approvals", "operationApproval", operationApprovalClass == null ? (operationApprovalClass = loadClass("com.norvimex.bridge.bcore.entities.security.OperationApproval")) : operationApprovalClass);
        xstream.addImplicitCollection(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "linkedItemTickets", "taxDetail", taxDetailClass == null ? (taxDetailClass = loadClass("com.norvimex.bridge.bcore.entities.TaxDetail")) : taxDetailClass);
        xstream.addImplicitCollection(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "taxDetail", "taxDetail", taxDetailClass == null ? (taxDetailClass = loadClass("com.norvimex.bridge.bcore.entities.TaxDetail")) : taxDetailClass);
        // Item's related entities and lists are left out, so each item in the log carries only its
        // own fields and not the graphs those references lead to.
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "barcodes");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "linkedItems");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "parent");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "supplier");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "brand");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "unitOfMeasure");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "itemImage");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "userData");
        xstream.omitField(itemClass == null ? (itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "internalTaxes");
        // Links between item tickets (parent, linked, voided, voided-by) are not serialized, so an
        // item ticket does not pull in other item tickets through these fields.
        xstream.omitField(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "parentItemTicket");
        xstream.omitField(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "linkedItemTickets");
        xstream.omitField(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "voidedItems");
        xstream.omitField(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "voidedByList");
        xstream.omitField(itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "promoSequence");

        // Hibernate persistent collections hold a reference back to their owning entity. Omitting
        // it stops each collection from re-serializing its owner.
        xstream.omitField(abstractPersistentCollectionClass == null ?
                (abstractPersistentCollectionClass = loadClass("org.hibernate.collection.AbstractPersistentCollection")) : abstractPersistentCollectionClass, "owner");

        xstream.omitField(terminalTenderConfigClass == null ?
                (terminalTenderConfigClass = loadClass("com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig")) : terminalTenderConfigClass, "frankingFormat");

        xstream.omitField(terminalCardConfigClass == null ?
                (terminalCardConfigClass = loadClass("com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig")) : terminalCardConfigClass, "paymentPlans");

        xstream.omitField(couponIssuedTicketClass == null ?
                (couponIssuedTicketClass = loadClass("com.norvimex.bridge.bcore.entities.CouponIssuedTicket")) : couponIssuedTicketClass, "generatorsItems");

        xstream.omitField(couponConfigurationClass == null ?
                (couponConfigurationClass = loadClass("com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration")) : couponConfigurationClass, "appliedItems");

        // Users appear in the log without their level and roles.
        xstream.omitField(userClass == null ?
                (userClass = loadClass("com.norvimex.fwk.security.User")) : userClass, "level");

        xstream.omitField(userClass == null ?
                (userClass = loadClass("com.norvimex.fwk.security.User")) : userClass, "roles");

        xstream.omitField(barcodeClass == null ?
                (barcodeClass = loadClass("com.norvimex.bridge.bcore.entities.Barcode")) : barcodeClass, "item");

        xstream.omitField(tenderRepositoryClass == null ?
                (tenderRepositoryClass = loadClass("com.norvimex.bridge.bcore.entities.TenderRepository")) : tenderRepositoryClass, "store");

        xstream.omitField(storeClass == null ?
                (storeClass = loadClass("com.norvimex.fwk.retailmodel.impl.Store")) : storeClass, "regions");

        xstream.omitField(storeClass == null ?
                (storeClass = loadClass("com.norvimex.fwk.retailmodel.impl.Store")) : storeClass, "city");

        xstream.omitField(tillWorkstationClass == null ?
                (tillWorkstationClass = loadClass("com.norvimex.bridge.bcore.entities.TillWorkstation")) : tillWorkstationClass, "workstation");

        xstream.omitField(tenderClass == null ?
                (tenderClass = loadClass("com.norvimex.bridge.bcore.entities.Tender")) : tenderClass, "storeTenderConfig");

    }

    protected void configureCustomer() {
        xstream.alias("customer", customerClass == null ? (customerClass = loadClass("com.norvimex.bridge.bcore.entities.party.customer.Customer")) : customerClass);
    }

    /**
     * Each XStream lookup first reaches the outermost mapper, the Hibernate persistent-collection
     * mapper, which wraps the Hibernate proxy mapper, which wraps XStream's CGLIB mapper around
     * the default chain.
     */
    protected XStream createXStream() {
        // Set up XStream
        XStream xstream = new XStream() {
            protected MapperWrapper wrapMapper(MapperWrapper next) {
                CGLIBMapper mapper = new CGLIBMapper(next);
                HibernateProxyMapper hibernateProxyMapper = new HibernateProxyMapper(mapper);
                next = new HibernatePersistentCollectionMapper(hibernateProxyMapper);
                return next;
            }
        };
        // Immutable types are written in full at every occurrence instead of as id references,
        // even under ID_REFERENCES.
        xstream.addImmutableType(decimalNumberClass == null ? (decimalNumberClass = loadClass("com.norvimex.bridge.bcore.util.DecimalNumber")) : decimalNumberClass);
        xstream.addImmutableType(dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass);
        // Define several custom converters to take care of
        // some conversion details
        xstream.registerConverter(new DateConverter(getDateFormat(), new String[]{"yyyy-MM-dd"}));

        // A local converter for Transaction's businessDayDate field only. It writes date-only text
        // and, when reading, also accepts the full timestamp form.
        xstream.registerLocalConverter(
                (transactionClass == null ? (transactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass),
                "businessDayDate",
                new DateConverter("yyyy-MM-dd", new String[]{"yyyy-MM-dd kk:mm:ss"}));
        xstream.registerConverter(new TransactionSubtypeConverter());
        xstream.registerConverter(new DecimalNumberConverter());

        // XStream tries converters of equal priority from the most recently registered, so the
        // Hibernate converters registered below are consulted before this one.
        xstream.registerConverter(
                new CGLIBEnhancedConverter(xstream.getMapper(), xstream
                        .getReflectionProvider()));

        // The persistence manager is fetched here, when the rule is constructed, and not at
        // serialization time.
        xstream.registerConverter(new HibernateProxyConverter(xstream.getConverterLookup(),
                PersistenceComponent.getPersistenceManager()));
        xstream.registerConverter(new HibernatePersistentCollectionConverter(xstream.getConverterLookup()));

        return xstream;
    }

    /**
     * Called from createXStream during the superclass constructor, before any subclass field
     * initializers have run, so an override must not depend on subclass instance fields.
     */
    protected String getDateFormat() {
        return "yyyy-MM-dd kk:mm:ss";
    }

    /**
     * XStream.toXML returns the document without an XML declaration, which generate adds itself.
     */
    protected String toXml(XStream xstream, Object transaction) {
        return xstream.toXML(transaction);
    }

    protected String encode(String xml) {
        // xml.getBytes() uses the JVM's default charset, unlike the ISO-8859-1 used for the
        // transformer input, so the encoded bytes depend on that default.
        return Base64.encodeBytes(xml.getBytes(), 2);
    }

    /**
     * Class.forName loads and initializes the class. A missing class is rethrown as
     * NoClassDefFoundError carrying the original cause, and being an Error it passes through catch
     * blocks for Exception.
     */
    static Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Lazily filled caches shared by all instances. Concurrent first use can run a lookup twice,
     * and both runs store the same Class object.
     */
    static Class generateTlogRuleClass;
    static Class officialBillClass;
    static Class paymentTransactionClass;
    static Class priceModifierClass;
    static Class promotionPriceModifierClass;
    static Class itemTicketClass;
    static Class iItemClass;
    static Class itemClass;
    static Class discountClass;
    static Class barcodeClass;
    static Class transactionClass;
    static Class miscellaneousTransactionClass;
    static Class dailyCloseTransactionClass;
    static Class posDailyCloseTransactionClass;
    static Class posFirstTransactionClass;
    static Class customerTransactionClass;
    static Class itemTicketStockInformationClass;
    static Class customerOrderIdentificationClass;
    static Class partyIdentificationClass;
    static Class partyRoleAssignmentClass;
    static Class partyContactMethodClass;
    static Class taxRegistrationClass;
    static Class taxRegistrationTaxTypeClass;
    static Class taxCertificateClass;
    static Class taxJurisdictionTaxTypeClass;
    static Class taxJurisdictionClass;
    static Class vtolCodeClass;
    static Class datosPosNetClass;
    static Class operationApprovalClass;
    /**
     * Unlike the other cache fields, this one is protected, so subclasses in other packages can
     * read it.
     */
    protected static Class ticketClass;
    static Class taxDetailClass;
    static Class abstractPersistentCollectionClass;
    static Class terminalTenderConfigClass;
    static Class terminalCardConfigClass;
    static Class couponIssuedTicketClass;
    static Class couponConfigurationClass;
    static Class userClass;
    static Class tenderRepositoryClass;
    static Class storeClass;
    static Class tillWorkstationClass;
    static Class tenderClass;
    static Class customerClass;
    static Class decimalNumberClass;
    static Class dateClass;
}
