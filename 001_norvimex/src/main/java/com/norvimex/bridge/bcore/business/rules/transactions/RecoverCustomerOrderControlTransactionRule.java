/*
 * Reads back a customer order control transaction that was stored earlier as Base64-encoded XML.
 * doIt takes the original transaction's number, date, terminal and optional store from the Context
 * and looks up the stored row through a DAO. It builds a fresh XStream with createXStream, adds
 * aliases and field rules with configure, decodes the payload with decode, and turns the XML into
 * a CustomerOrderControlTransaction. The result is put into the Context under "transaction".
 * Entity classes are loaded by name on first use and kept in static fields that all instances
 * share.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO;
import com.norvimex.bridge.bcore.entities.retrieve.OriginalTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionConverter;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionMapper;
import com.norvimex.fwk.persistence.xstream.HibernateProxyConverter;
import com.norvimex.fwk.persistence.xstream.HibernateProxyMapper;
import com.norvimex.fwk.util.encode.Base64;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.CGLIBEnhancedConverter;
import com.thoughtworks.xstream.mapper.CGLIBMapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

/**
 * Apart from the static class cache at the bottom, the class holds no state, and each doIt call
 * builds its own XStream. The protected createXStream, getDateFormat, configure and decode methods
 * are the points a subclass can override to change parsing.
 */
public class RecoverCustomerOrderControlTransactionRule extends BusinessAbstractRule implements Rule {

  /*** @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context) */
  public String doIt(Context context) {
    // The three lookup keys are declared mandatory and must be Strings. The store is declared
    // optional, so it may reach the DAO lookup as null.
    ContextAssertions assertions = new ContextAssertions(context);
    assertions.mandatory("originalTrxNumber", String.class);
    assertions.mandatory("originalTrxDate", String.class);
    assertions.mandatory("originalTrxTerminal", String.class);
    assertions.optional("originalTrxStore", String.class);

    String originalTrxNumber = context.getString("originalTrxNumber");
    String originalTrxDate = context.getString("originalTrxDate");
    String originalTrxTerminal = context.getString("originalTrxTerminal");
    String originalTrxStore = context.getString("originalTrxStore");

    // The DAO is taken from the factory on each call and is not cached in this class.
    IRetrieveTransactionDAO retrieveTransactionDAO = (IRetrieveTransactionDAO) DaoFactory.create(IRetrieveTransactionDAO.class);

    OriginalTransaction originalTransaction = null;
    try {
      // The date string is parsed with DateUtils' slash formatter before the lookup. If the text
      // does not match that pattern, the ParseException is caught below and rethrown as a
      // PersistenceException.
      originalTransaction = (OriginalTransaction) retrieveTransactionDAO.retrieveOriginalTransaction(originalTrxStore, originalTrxTerminal, originalTrxNumber,
          DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(originalTrxDate));

      // XML to Object
      XStream xstream = createXStream();
      // configure must run after createXStream and before fromXML, because the aliases it
      // registers are needed to map the XML root element to a class.
      this.configure(xstream);

      CustomerOrderControlTransaction customerOrder = null;
      // When the DAO finds no row, nothing is put into the Context and the method still returns
      // null. Callers must check for the "transaction" key themselves rather than expect an error.
      if (originalTransaction != null) {
        // The stored text is Base64-decoded first and then parsed. The root element must resolve
        // to CustomerOrderControlTransaction (alias "customerOrderControl"); any other root type
        // fails the cast, and that ClassCastException is wrapped like every other exception.
        customerOrder = (CustomerOrderControlTransaction) xstream.fromXML(this.decode(originalTransaction.getOriginalTrx()));

        // Later rules read the rebuilt order from the Context under this key.
        context.put("transaction", customerOrder);
      }
    } catch (Exception e) {
      // Parse, lookup, decoding, XStream and cast failures all surface as a PersistenceException.
      // A NoClassDefFoundError from loadClass is an Error, not an Exception, so it is not caught
      // here and propagates as it is.
      throw new PersistenceException(e);
    }

    // The rule always returns null. Its output reaches the caller only through the Context.
    return null;
  }

  /**
   * Crea un nuevo wrapper de la clase com.thoughtworks.xstream.XStream.
   * 
   * @return
   */
  protected XStream createXStream() {
    @SuppressWarnings("serial")
    XStream xstream = new XStream() {
      @Override
      protected MapperWrapper wrapMapper(MapperWrapper next) {
        // The mappers are nested, so CGLIBMapper sits closest to the default chain and the
        // persistent collection mapper is outermost. Class names in the XML are resolved through
        // all three layers.
        return new HibernatePersistentCollectionMapper(new HibernateProxyMapper(new CGLIBMapper(next)));
      }
    };
    // ID_REFERENCES expects shared or cyclic objects to appear once, with an id, and later
    // occurrences to point back to that id. The stored XML must have been written in this mode for
    // references to resolve.
    xstream.setMode(XStream.ID_REFERENCES);

    // NONE removes every permission set earlier, so only the types allowed by the calls that
    // follow can be built. Any other class named in the XML makes fromXML fail, which doIt reports
    // as a PersistenceException.
    xstream.addPermission(NoTypePermission.NONE);
    xstream.addPermission(NullPermission.NULL);
    xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
    xstream.addPermission(ArrayTypePermission.ARRAYS);
    // The whole Collection and Map hierarchies are allowed, so any JDK or framework implementation
    // of these interfaces can be built.
    xstream.allowTypeHierarchy(java.util.Collection.class);
    xstream.allowTypeHierarchy(java.util.Map.class);
    // Only these exact JDK value types are allowed outside the wildcards. Other JDK classes, such
    // as Long or Integer wrappers, are admitted only through the primitive permission above.
    xstream.allowTypes(new Class[] { String.class, java.util.Date.class, java.sql.Date.class, java.sql.Timestamp.class,
        java.math.BigDecimal.class, java.math.BigInteger.class });
    // Entity classes and Hibernate collection wrappers are admitted by package wildcard; a new
    // entity outside com.norvimex must be allowed here explicitly before it can be read back.
    xstream.allowTypesByWildcard(new String[] { "com.norvimex.**", "org.hibernate.collection.**" });

    // Immutable types are not tracked by reference, so each DecimalNumber or Date value is read
    // inline rather than through an id reference.
    xstream.addImmutableType(DecimalNumberClass());
    xstream.addImmutableType(DateClass());
    // This global date converter uses getDateFormat() as its main pattern and also takes
    // "yyyy-MM-dd". Overriding getDateFormat changes only this converter, not the local one below.
    xstream.registerConverter(new com.norvimex.bridge.bcore.converters.xstream.DateConverter(getDateFormat(), new String[] { "yyyy-MM-dd" }));
    // A local converter on Transaction.businessDayDate takes precedence over the global one for
    // that field alone. It uses the date-only pattern first and the full timestamp pattern as the
    // alternative.
    xstream.registerLocalConverter(TransactionClass(), "businessDayDate", new com.norvimex.bridge.bcore.converters.xstream.DateConverter("yyyy-MM-dd",
        new String[] { "yyyy-MM-dd kk:mm:ss" }));
    xstream.registerConverter(new TransactionSubtypeConverter());
    xstream.registerConverter(new DecimalNumberConverter());
    // These converters are created after the mapper chain exists, because they take the live
    // mapper, reflection provider and converter lookup from this XStream instance.
    xstream.registerConverter(new CGLIBEnhancedConverter(xstream.getMapper(), xstream.getReflectionProvider()));
    // The persistence manager is fetched from PersistenceComponent each time an XStream is built,
    // so the proxy converter uses the manager current at that moment.
    xstream.registerConverter(new HibernateProxyConverter(xstream.getConverterLookup(), PersistenceComponent.getPersistenceManager()));
    xstream.registerConverter(new HibernatePersistentCollectionConverter(xstream.getConverterLookup()));
    return xstream;
  }

  /** @return el formato en el que se encuentran expresadas las fechas en la información a decodificar */
  protected String getDateFormat() {
    // In SimpleDateFormat, "kk" is the hour from 1 to 24. Midnight is therefore written
    // "24:00:00", not "00:00:00", and a change to "HH" would misread such values.
    return "yyyy-MM-dd kk:mm:ss";
  }

  /**
   * Configura el parámetro xstream para que pueda ejecutar el parsing.
   * 
   * @param xstream
   *          el objeto parser en el que se configura la transformación del XML.
   */
  protected void configure(XStream xstream) {
    // Each alias maps an XML element name to a class. The root element "customerOrderControl" is
    // what doIt's cast depends on.
    xstream.alias("customerOrderControl", CustomerOrderControlTransactionClass());
    xstream.alias("lineItem", CustomerOrderControlTransactionLineItemClass());
    xstream.alias("ticket", TicketClass());
    xstream.alias("paymentTransaction", PaymentTransactionClass());
    xstream.alias("priceModifier", PriceModifierClass());
    xstream.alias("promotionPriceModifier", PromotionPriceModifierClass());
    xstream.alias("itemTicket", ItemTicketClass());
    // The third argument sets Item as the default implementation. When a field typed IItem holds
    // an "item" element with no class attribute, an Item is created.
    xstream.alias("item", IItemClass(), ItemClass());
    xstream.alias("discount", DiscountClass());
    xstream.alias("barcode", BarcodeClass());
    xstream.alias("aggregateItem", AggregateItemClass());
    // "transaction" is registered for both Transaction and MiscellaneousTransaction. When reading,
    // XStream maps the name to the type registered last, so reordering these two lines changes
    // which class a "transaction" element becomes.
    xstream.alias("transaction", TransactionClass());
    xstream.alias("transaction", MiscellaneousTransactionClass());
    xstream.alias("customer", CustomerClass());
    xstream.alias("dailyClose", DailyCloseTransactionClass());
    xstream.alias("posDailyClose", POSDailyCloseTransactionClass());
    xstream.alias("posFirstStart", POSFirstTransactionClass());
    xstream.alias("newCustomer", CustomerTransactionClass());
    xstream.alias("customerOrderIdentification", CustomerOrderIdentificationClass());
    xstream.alias("partyIdentification", PartyIdentificationClass());
    xstream.alias("partyRoleAssignment", PartyRoleAssignmentClass());
    xstream.alias("partyContactMethod", PartyContactMethodClass());
    xstream.alias("taxRegistration", TaxRegistrationClass());
    xstream.alias("taxRegistrationTaxType", TaxRegistrationTaxTypeClass());
    xstream.alias("taxCertificate", TaxCertificateClass());
    xstream.alias("jurisdictionAndType", TaxJurisdictionTaxTypeClass());
    xstream.alias("jurisdiction", TaxJurisdictionClass());
    xstream.alias("vtolCode", VtolCodeClass());
    xstream.alias("operationApproval", OperationApprovalClass());
    xstream.alias("itemTicketStockInformation", ItemTicketStockInformationClass());

    // An implicit collection has no wrapper element. Each taxDetail or operationApproval child
    // directly under the owner element is added to the named collection field.
    xstream.addImplicitCollection(ItemTicketClass(), "taxDetail", "taxDetail", TaxDetailClass());
    xstream.addImplicitCollection(ItemTicketClass(), "authorizations", "operationApproval", OperationApprovalClass());
    // On Transaction, operationApproval children fill the "approvals" field, while on ItemTicket
    // and the order line item the same element name fills "authorizations".
    xstream.addImplicitCollection(TransactionClass(), "approvals", "operationApproval", OperationApprovalClass());

    xstream.addImplicitCollection(CustomerOrderControlTransactionLineItemClass(), "taxDetail", "taxDetail", TaxDetailClass());
    xstream.addImplicitCollection(CustomerOrderControlTransactionLineItemClass(), "authorizations", "operationApproval", OperationApprovalClass());

    // Excluye los campos que no se quiere incluir en el parsing.
    xstream.omitField(ItemClass(), "barcodes");
    // Omitted fields are skipped when reading, so any XML elements for them are ignored and the
    // fields keep whatever value the object's creation left.
    xstream.omitField(ItemClass(), "parent");
    xstream.omitField(ItemClass(), "supplier");
    xstream.omitField(ItemClass(), "brand");
    xstream.omitField(ItemClass(), "unitOfMeasure");
    xstream.omitField(ItemClass(), "itemImage");
    xstream.omitField(ItemClass(), "userData");
    xstream.omitField(ItemClass(), "internalTaxes");
    xstream.omitField(ItemClass(), "properties");
    xstream.omitField(ItemTicketClass(), "parentItemTicket");
    xstream.omitField(ItemTicketClass(), "linkedItemTickets");
    xstream.omitField(ItemTicketClass(), "voidedItems");
    xstream.omitField(ItemTicketClass(), "voidedByList");
    xstream.omitField(ItemTicketClass(), "promoSequence");
    xstream.omitField(ExtensibleEntityClass(), "properties");
    // Skipping "owner" on Hibernate's collection base class stops the reader from trying to
    // rebuild the entity that owns each persistent collection.
    xstream.omitField(AbstractPersistentCollectionClass(), "owner");
    xstream.omitField(TerminalTenderConfigClass(), "frankingFormat");
    xstream.omitField(TerminalCardConfigClass(), "paymentPlans");
    xstream.omitField(CouponIssuedTicketClass(), "generatorsItems");
    xstream.omitField(CouponConfigurationClass(), "appliedItems");
    xstream.omitField(UserClass(), "level");
    xstream.omitField(UserClass(), "roles");
    xstream.omitField(BarcodeClass(), "item");
    xstream.omitField(TenderRepositoryClass(), "store");
    xstream.omitField(StoreClass(), "regions");
    xstream.omitField(StoreClass(), "city");
    xstream.omitField(TillWorkstationClass(), "workstation");
    xstream.omitField(TenderClass(), "storeTenderConfig");
  }

  /**
   * Decodifica el texto codificado en Base64 de la transacción.
   * 
   * @param encrypted
   *          parametro con el valor a decodificar.
   * @return
   */
  protected String decode(String encrypted) {
    // The payload is decoded from Base64 and passed to the String constructor. What happens on
    // null or malformed input depends on the framework's Base64.decode.
    return new String(Base64.decode(encrypted));
  }

  /**
   * Each static Class field caches the result of its accessor below. The field is null until the
   * first call and is shared by all instances of the rule.
   */
  static java.lang.Class decimalNumberClass;

  private static java.lang.Class DecimalNumberClass() {
    // On the first call the class is loaded by name and stored; later calls return the cached
    // value. Every accessor below follows this same pattern.
    return decimalNumberClass == null ? decimalNumberClass = loadClass("com.norvimex.bridge.bcore.util.DecimalNumber") : decimalNumberClass;
  }

  static java.lang.Class dateClass;

  private static java.lang.Class DateClass() {
    return dateClass == null ? dateClass = loadClass("java.util.Date") : dateClass;
  }

  static java.lang.Class transactionClass;

  private static java.lang.Class TransactionClass() {
    return transactionClass == null ? transactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction") : transactionClass;
  }

  static java.lang.Class customerOrderControlTransactionClass;

  private static java.lang.Class CustomerOrderControlTransactionClass() {
    return customerOrderControlTransactionClass == null ? customerOrderControlTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction") : customerOrderControlTransactionClass;
  }

  static java.lang.Class customerOrderControlTransactionLineItemClass;

  private static java.lang.Class CustomerOrderControlTransactionLineItemClass() {
    return customerOrderControlTransactionLineItemClass == null ? customerOrderControlTransactionLineItemClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem") : customerOrderControlTransactionLineItemClass;
  }

  static java.lang.Class ticketClass;

  private static java.lang.Class TicketClass() {
    return ticketClass == null ? ticketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Ticket") : ticketClass;
  }

  static java.lang.Class paymentTransactionClass;

  private static java.lang.Class PaymentTransactionClass() {
    return paymentTransactionClass == null ? paymentTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.PaymentTransaction") : paymentTransactionClass;
  }

  static java.lang.Class priceModifierClass;

  private static java.lang.Class PriceModifierClass() {
    return priceModifierClass == null ? priceModifierClass = loadClass("com.norvimex.bridge.bcore.entities.PriceModifier") : priceModifierClass;
  }

  static java.lang.Class promotionPriceModifierClass;

  private static java.lang.Class PromotionPriceModifierClass() {
    return promotionPriceModifierClass == null ? promotionPriceModifierClass = loadClass("com.norvimex.bridge.bcore.entities.PromotionPriceModifier") : promotionPriceModifierClass;
  }

  static java.lang.Class itemTicketClass;

  private static java.lang.Class ItemTicketClass() {
    return itemTicketClass == null ? itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket") : itemTicketClass;
  }

  static java.lang.Class iItemClass;

  private static java.lang.Class IItemClass() {
    return iItemClass == null ? iItemClass = loadClass("com.norvimex.bridge.bcore.entities.IItem") : iItemClass;
  }

  static java.lang.Class itemClass;

  private static java.lang.Class ItemClass() {
    return itemClass == null ? itemClass = loadClass("com.norvimex.bridge.bcore.entities.Item") : itemClass;
  }

  static java.lang.Class discountClass;

  private static java.lang.Class DiscountClass() {
    return discountClass == null ? discountClass = loadClass("com.norvimex.bridge.bcore.entities.Discount") : discountClass;
  }

  static java.lang.Class barcodeClass;

  private static java.lang.Class BarcodeClass() {
    return barcodeClass == null ? barcodeClass = loadClass("com.norvimex.bridge.bcore.entities.Barcode") : barcodeClass;
  }

  static java.lang.Class aggregateItemClass;

  private static java.lang.Class AggregateItemClass() {
    return aggregateItemClass == null ? aggregateItemClass = loadClass("com.norvimex.bridge.bcore.entities.AggregateItem") : aggregateItemClass;
  }

  static java.lang.Class miscellaneousTransactionClass;

  private static java.lang.Class MiscellaneousTransactionClass() {
    return miscellaneousTransactionClass == null ? miscellaneousTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.MiscellaneousTransaction") : miscellaneousTransactionClass;
  }

  static java.lang.Class customerClass;

  private static java.lang.Class CustomerClass() {
    return customerClass == null ? customerClass = loadClass("com.norvimex.bridge.bcore.entities.party.customer.Customer") : customerClass;
  }

  static java.lang.Class dailyCloseTransactionClass;

  private static java.lang.Class DailyCloseTransactionClass() {
    return dailyCloseTransactionClass == null ? dailyCloseTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction") : dailyCloseTransactionClass;
  }

  static java.lang.Class posDailyCloseTransactionClass;

  private static java.lang.Class POSDailyCloseTransactionClass() {
    return posDailyCloseTransactionClass == null ? posDailyCloseTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction") : posDailyCloseTransactionClass;
  }

  static java.lang.Class posFirstTransactionClass;

  private static java.lang.Class POSFirstTransactionClass() {
    return posFirstTransactionClass == null ? posFirstTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.POSFirstTransaction") : posFirstTransactionClass;
  }

  static java.lang.Class customerTransactionClass;

  private static java.lang.Class CustomerTransactionClass() {
    return customerTransactionClass == null ? customerTransactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction") : customerTransactionClass;
  }

  static java.lang.Class customerOrderIdentificationClass;

  private static java.lang.Class CustomerOrderIdentificationClass() {
    return customerOrderIdentificationClass == null ? customerOrderIdentificationClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification") : customerOrderIdentificationClass;
  }

  static java.lang.Class partyIdentificationClass;

  private static java.lang.Class PartyIdentificationClass() {
    return partyIdentificationClass == null ? partyIdentificationClass = loadClass("com.norvimex.bridge.bcore.entities.party.PartyIdentification") : partyIdentificationClass;
  }

  static java.lang.Class partyRoleAssignmentClass;

  private static java.lang.Class PartyRoleAssignmentClass() {
    return partyRoleAssignmentClass == null ? partyRoleAssignmentClass = loadClass("com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment") : partyRoleAssignmentClass;
  }

  static java.lang.Class partyContactMethodClass;

  private static java.lang.Class PartyContactMethodClass() {
    return partyContactMethodClass == null ? partyContactMethodClass = loadClass("com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod") : partyContactMethodClass;
  }

  static java.lang.Class taxRegistrationClass;

  private static java.lang.Class TaxRegistrationClass() {
    return taxRegistrationClass == null ? taxRegistrationClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration") : taxRegistrationClass;
  }

  static java.lang.Class taxRegistrationTaxTypeClass;

  private static java.lang.Class TaxRegistrationTaxTypeClass() {
    return taxRegistrationTaxTypeClass == null ? taxRegistrationTaxTypeClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType") : taxRegistrationTaxTypeClass;
  }

  static java.lang.Class taxCertificateClass;

  private static java.lang.Class TaxCertificateClass() {
    return taxCertificateClass == null ? taxCertificateClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate") : taxCertificateClass;
  }

  static java.lang.Class taxJurisdictionTaxTypeClass;

  private static java.lang.Class TaxJurisdictionTaxTypeClass() {
    return taxJurisdictionTaxTypeClass == null ? taxJurisdictionTaxTypeClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType") : taxJurisdictionTaxTypeClass;
  }

  static java.lang.Class taxJurisdictionClass;

  private static java.lang.Class TaxJurisdictionClass() {
    return taxJurisdictionClass == null ? taxJurisdictionClass = loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction") : taxJurisdictionClass;
  }

  static java.lang.Class vtolCodeClass;

  private static java.lang.Class VtolCodeClass() {
    return vtolCodeClass == null ? vtolCodeClass = loadClass("com.norvimex.bridge.bcore.entities.VtolCode") : vtolCodeClass;
  }

  static java.lang.Class operationApprovalClass;

  private static java.lang.Class OperationApprovalClass() {
    return operationApprovalClass == null ? operationApprovalClass = loadClass("com.norvimex.bridge.bcore.entities.security.OperationApproval") : operationApprovalClass;
  }

  static java.lang.Class itemTicketStockInformationClass;

  private static java.lang.Class ItemTicketStockInformationClass() {
    return itemTicketStockInformationClass == null ? itemTicketStockInformationClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation") : itemTicketStockInformationClass;
  }

  static java.lang.Class taxDetailClass;

  private static java.lang.Class TaxDetailClass() {
    return taxDetailClass == null ? taxDetailClass = loadClass("com.norvimex.bridge.bcore.entities.TaxDetail") : taxDetailClass;
  }

  static java.lang.Class extensibleEntityClass;

  private static java.lang.Class ExtensibleEntityClass() {
    return extensibleEntityClass == null ? extensibleEntityClass = loadClass("com.norvimex.fwk.persistence.ExtensibleEntity") : extensibleEntityClass;
  }

  static java.lang.Class abstractPersistentCollectionClass;

  private static java.lang.Class AbstractPersistentCollectionClass() {
    // Hibernate's collection class is loaded by name too, so configure fails with
    // NoClassDefFoundError if that class is not on the classpath.
    return abstractPersistentCollectionClass == null ? abstractPersistentCollectionClass = loadClass("org.hibernate.collection.AbstractPersistentCollection") : abstractPersistentCollectionClass;
  }

  static java.lang.Class terminalTenderConfigClass;

  private static java.lang.Class TerminalTenderConfigClass() {
    return terminalTenderConfigClass == null ? terminalTenderConfigClass = loadClass("com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig") : terminalTenderConfigClass;
  }

  static java.lang.Class terminalCardConfigClass;

  private static java.lang.Class TerminalCardConfigClass() {
    return terminalCardConfigClass == null ? terminalCardConfigClass = loadClass("com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig") : terminalCardConfigClass;
  }

  static java.lang.Class couponIssuedTicketClass;

  private static java.lang.Class CouponIssuedTicketClass() {
    return couponIssuedTicketClass == null ? couponIssuedTicketClass = loadClass("com.norvimex.bridge.bcore.entities.CouponIssuedTicket") : couponIssuedTicketClass;
  }

  static java.lang.Class couponConfigurationClass;

  private static java.lang.Class CouponConfigurationClass() {
    return couponConfigurationClass == null ? couponConfigurationClass = loadClass("com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration") : couponConfigurationClass;
  }

  static java.lang.Class userClass;

  private static java.lang.Class UserClass() {
    return userClass == null ? userClass = loadClass("com.norvimex.fwk.security.User") : userClass;
  }

  static java.lang.Class tenderRepositoryClass;

  private static java.lang.Class TenderRepositoryClass() {
    return tenderRepositoryClass == null ? tenderRepositoryClass = loadClass("com.norvimex.bridge.bcore.entities.TenderRepository") : tenderRepositoryClass;
  }

  static java.lang.Class storeClass;

  private static java.lang.Class StoreClass() {
    return storeClass == null ? storeClass = loadClass("com.norvimex.fwk.retailmodel.impl.Store") : storeClass;
  }

  static java.lang.Class tillWorkstationClass;

  private static java.lang.Class TillWorkstationClass() {
    return tillWorkstationClass == null ? tillWorkstationClass = loadClass("com.norvimex.bridge.bcore.entities.TillWorkstation") : tillWorkstationClass;
  }

  static java.lang.Class tenderClass;

  private static java.lang.Class TenderClass() {
    return tenderClass == null ? tenderClass = loadClass("com.norvimex.bridge.bcore.entities.Tender") : tenderClass;
  }
  /**
   * loadClass is the single loader behind every accessor. Class.forName also initialises the class
   * it loads.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }catch(ClassNotFoundException cne) {
      // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError, with the
      // original exception kept as its cause, so the accessors can be used inside expressions
      // without a throws clause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cne);
    }
  }

}
