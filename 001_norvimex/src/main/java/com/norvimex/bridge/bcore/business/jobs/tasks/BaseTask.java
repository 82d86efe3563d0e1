/*
 * Rebuilds a Transaction from a Base64-encoded XML payload for subclasses. decodeTransaction
 * decodes the text, builds a fresh XStream through createXStream, switches it to id references and
 * passes it to configure before reading. createXStream sets up mappers and converters for CGLIB
 * and Hibernate proxies, persistent collections, dates and decimal numbers, and it limits which
 * types may be read. configure maps XML element names to entity classes and declares implicit
 * collections and skipped fields. Class objects are looked up by name once and kept in static
 * fields that every instance shares.
 */
package com.norvimex.bridge.bcore.business.jobs.tasks;

import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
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

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * Subclasses call decodeTransaction and may override configure to add their own mappings. An
 * override that does not call super loses every alias, implicit collection and omitted field set
 * up here.
 */
public abstract class BaseTask {

	/**
	 * Cached Class objects. Each stays null until the first configure or createXStream call that
	 * needs it, which fills it through classForName. Because the fields are static and
	 * package-private, every BaseTask subclass in the same class loader reuses the same lookups.
	 */
	static Class<?> ticketClass;
	static Class<?> posLogClass;
	static Class<?> electronicAuditClass;
	static Class<?> electronicAuditDetailClass;
	static Class<?> electronicJournalClass;
	static Class<?> electronicJournalDetailClass;
	static Class<?> customerOrderControlTransactionClass;
	static Class<?> customerOrderControlTransactionLineItemClass;
	static Class<?> taxDetailClass;
	static Class<?> operationApprovalClass;
	static Class<?> officialBillClass;
	static Class<?> paymentTransactionClass;
	static Class<?> priceModifierClass;
	static Class<?> promotionPriceModifierClass;
	static Class<?> itemTicketClass;
	static Class<?> iItemClass;
	static Class<?> itemClass;
	static Class<?> discountClass;
	static Class<?> barcodeClass;
	static Class<?> transactionClass;
	static Class<?> miscellaneousTransactionClass;
	static Class<?> dailyCloseTransactionClass;
	static Class<?> posDailyCloseTransactionClass;
	static Class<?> posFirstTransactionClass;
	static Class<?> customerTransactionClass;
	static Class<?> itemTicketStockInformationClass;
	static Class<?> customerClass;
	static Class<?> customerOrderIdentificationClass;
	static Class<?> partyIdentificationClass;
	static Class<?> partyRoleAssignmentClass;
	static Class<?> partyContactMethodClass;
	static Class<?> taxRegistrationClass;
	static Class<?> taxRegistrationTaxTypeClass;
	static Class<?> taxCertificateClass;
	static Class<?> taxJurisdictionTaxTypeClass;
	static Class<?> taxJurisdictionClass;
	static Class<?> vtolCodeClass;
	static Class<?> abstractPersistentCollectionClass;
	static Class<?> terminalTenderConfigClass;
	static Class<?> terminalCardConfigClass;
	static Class<?> couponIssuedTicketClass;
	static Class<?> couponConfigurationClass;
	static Class<?> userClass;
	static Class<?> tenderRepositoryClass;
	static Class<?> storeClass;
	static Class<?> tillWorkstationClass;
	static Class<?> tenderClass;
	/**
	 * Compared by identity inside the custom mapper to spot members whose declaring class is
	 * Object.
	 */
	static Class<?> objectClass;
	static Class<?> decimalNumberClass;
	static Class<?> dateClass;

	/**
	 * Returns null on any failure, so callers must check for null. Bad Base64, malformed XML, a
	 * disallowed type, a class that cannot load and a root that is not a Transaction all give the
	 * same null result.
	 */
	protected Transaction decodeTransaction(String transactionEncoded) {
		Object transactionObject;
		try {
			String transaction;
			try {
				// The decoded bytes are read as UTF-8 before they are parsed as XML.
				transaction = new String(Base64.decode(transactionEncoded),"UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				 // Falls back to the platform default charset with the same bytes.
				 transaction = new String(Base64.decode(transactionEncoded));
			}

			// A new XStream is built for every call, so no mapper or converter state carries over
			// between payloads. Only the cached Class fields persist.
			XStream xstream = createXStream();
			// In id-reference mode, repeated objects in the XML point to one another through id
			// attributes. A payload written in another reference mode will not resolve its
			// references correctly.
			xstream.setMode(XStream.ID_REFERENCES);
			// configure runs after the mode is set and before reading, so any subclass override
			// also applies to this instance.
			configure(xstream);
			transactionObject = xstream.fromXML(transaction);

			// If the root element maps to a type that is not a Transaction, this cast throws
			// ClassCastException, which the catch below turns into null.
			return (Transaction) transactionObject;
		}
		catch (Throwable e) {
			// Throwable also covers the NoClassDefFoundError thrown by classForName and XStream's
			// own exceptions. None of them is logged or rethrown.
			return null;
		}
	}

	/**
	 * Registers configuration only and reads no data. Each argument in these calls uses the cached
	 * field when it is set. Otherwise it loads the class and stores it in the same expression. For
	 * example, the first call finds ticketClass null, loads Ticket and keeps it, and later calls
	 * reuse the stored object. Every class named here must be loadable, or a NoClassDefFoundError
	 * escapes, which decodeTransaction turns into null.
	 */
	protected void configure(XStream xstream) {
		xstream.alias("ticket", ticketClass == null ? ticketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Ticket")  : ticketClass);
		xstream.alias("posLog", posLogClass == null ? posLogClass = classForName("com.norvimex.bridge.bcore.entities.PosLog")  : posLogClass);
		xstream.alias("audit", electronicAuditClass == null ? electronicAuditClass = classForName("com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit")  : electronicAuditClass);
		xstream.alias("auditData", electronicAuditDetailClass == null ? electronicAuditDetailClass = classForName("com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail")  : electronicAuditDetailClass);
		xstream.alias("electronicJournal", electronicJournalClass == null ? electronicJournalClass = classForName("com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal")  : electronicJournalClass);
		xstream.alias("electronicJournalData", electronicJournalDetailClass == null ? electronicJournalDetailClass = classForName("com.norvimex.bridge.bcore.entities.electronic.ElectronicJournalDetail")  : electronicJournalDetailClass);
		xstream.alias("customerOrderControl", customerOrderControlTransactionClass == null ? customerOrderControlTransactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction")  : customerOrderControlTransactionClass);
		xstream.alias("lineItem", customerOrderControlTransactionLineItemClass == null ? customerOrderControlTransactionLineItemClass = classForName("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem")  : customerOrderControlTransactionLineItemClass);
		// Declares an implicit collection. Elements named taxDetail placed directly inside a
		// lineItem element are added to its taxDetail field as TaxDetail objects, with no wrapping
		// element. The next call does the same for operationApproval elements into authorizations.
		xstream.addImplicitCollection(customerOrderControlTransactionLineItemClass == null ? customerOrderControlTransactionLineItemClass = classForName("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem")  : customerOrderControlTransactionLineItemClass, "taxDetail", "taxDetail", taxDetailClass == null ? taxDetailClass = classForName("com.norvimex.bridge.bcore.entities.TaxDetail")  : taxDetailClass);
		xstream.addImplicitCollection(customerOrderControlTransactionLineItemClass == null ? customerOrderControlTransactionLineItemClass = classForName("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem")  : customerOrderControlTransactionLineItemClass, "authorizations", "operationApproval", operationApprovalClass == null ? operationApprovalClass = classForName("com.norvimex.bridge.bcore.entities.security.OperationApproval")  : operationApprovalClass);
		xstream.alias("officialBill", officialBillClass == null ? officialBillClass = classForName("com.norvimex.bridge.bcore.entities.transactions.OfficialBill")  : officialBillClass);
		xstream.alias("paymentTransaction", paymentTransactionClass == null ? paymentTransactionClass = classForName("com.norvimex.bridge.bcore.entities.PaymentTransaction")  : paymentTransactionClass);
		xstream.alias("priceModifier", priceModifierClass == null ? priceModifierClass = classForName("com.norvimex.bridge.bcore.entities.PriceModifier")  : priceModifierClass);
		xstream.alias("promotionPriceModifier", promotionPriceModifierClass == null ? promotionPriceModifierClass = classForName("com.norvimex.bridge.bcore.entities.PromotionPriceModifier")  : promotionPriceModifierClass);
		xstream.alias("itemTicket", itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass);
		// The three-argument alias also names a default implementation. A field declared as IItem
		// is read as an Item when its element carries no explicit class.
		xstream.alias("item", iItemClass == null ? iItemClass = classForName("com.norvimex.bridge.bcore.entities.IItem")  : iItemClass, itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass);
		xstream.alias("discount", discountClass == null ? discountClass = classForName("com.norvimex.bridge.bcore.entities.Discount")  : discountClass);
		xstream.alias("barcode", barcodeClass == null ? barcodeClass = classForName("com.norvimex.bridge.bcore.entities.Barcode")  : barcodeClass);
		// The same element name is aliased again on the next line. XStream's class-aliasing mapper
		// keeps the latest class for each name, so when reading, a transaction element resolves to
		// MiscellaneousTransaction.
		xstream.alias("transaction", transactionClass == null ? transactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Transaction")  : transactionClass);
		xstream.alias("transaction", miscellaneousTransactionClass == null ? miscellaneousTransactionClass = classForName("com.norvimex.bridge.bcore.entities.MiscellaneousTransaction")  : miscellaneousTransactionClass);
		xstream.alias("dailyClose", dailyCloseTransactionClass == null ? dailyCloseTransactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction")  : dailyCloseTransactionClass);
		xstream.alias("posDailyClose", posDailyCloseTransactionClass == null ? posDailyCloseTransactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction")  : posDailyCloseTransactionClass);
		xstream.alias("posFirstStart", posFirstTransactionClass == null ? posFirstTransactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.POSFirstTransaction")  : posFirstTransactionClass);
		xstream.alias("newCustomer", customerTransactionClass == null ? customerTransactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction")  : customerTransactionClass);
		xstream.alias("itemTicketStockInformation", itemTicketStockInformationClass == null ? itemTicketStockInformationClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation")  : itemTicketStockInformationClass);
		xstream.alias("customer", customerClass == null ? customerClass = classForName("com.norvimex.bridge.bcore.entities.party.customer.Customer")  : customerClass);
		xstream.alias("customerOrderIdentification", customerOrderIdentificationClass == null ? customerOrderIdentificationClass = classForName("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification")  : customerOrderIdentificationClass);
		xstream.alias("partyIdentification", partyIdentificationClass == null ? partyIdentificationClass = classForName("com.norvimex.bridge.bcore.entities.party.PartyIdentification")  : partyIdentificationClass);
		xstream.alias("partyRoleAssignment", partyRoleAssignmentClass == null ? partyRoleAssignmentClass = classForName("com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment")  : partyRoleAssignmentClass);
		xstream.alias("partyContactMethod", partyContactMethodClass == null ? partyContactMethodClass = classForName("com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod")  : partyContactMethodClass);
		xstream.alias("taxRegistration", taxRegistrationClass == null ? taxRegistrationClass = classForName("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration")  : taxRegistrationClass);
		xstream.alias("taxRegistrationTaxType", taxRegistrationTaxTypeClass == null ? taxRegistrationTaxTypeClass = classForName("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType")  : taxRegistrationTaxTypeClass);
		xstream.alias("taxCertificate", taxCertificateClass == null ? taxCertificateClass = classForName("com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate")  : taxCertificateClass);
		xstream.alias("jurisdictionAndType", taxJurisdictionTaxTypeClass == null ? taxJurisdictionTaxTypeClass = classForName("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType")  : taxJurisdictionTaxTypeClass);
		xstream.alias("jurisdiction", taxJurisdictionClass == null ? taxJurisdictionClass = classForName("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction")  : taxJurisdictionClass);
		xstream.alias("vtolCode", vtolCodeClass == null ? vtolCodeClass = classForName("com.norvimex.bridge.bcore.entities.VtolCode")  : vtolCodeClass);
		xstream.alias("operationApproval", operationApprovalClass == null ? operationApprovalClass = classForName("com.norvimex.bridge.bcore.entities.security.OperationApproval")  : operationApprovalClass);

		// Ticket, ItemTicket and Transaction receive the same treatment as line items. Their
		// repeated child elements are collected directly into the named fields without a wrapper
		// element.
		xstream.addImplicitCollection(ticketClass == null ? ticketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Ticket")  : ticketClass, "taxDetail", "taxDetail", taxDetailClass == null ? taxDetailClass = classForName("com.norvimex.bridge.bcore.entities.TaxDetail")  : taxDetailClass);
		xstream.addImplicitCollection(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "authorizations", "operationApproval", operationApprovalClass == null ? operationApprovalClass = classForName("com.norvimex.bridge.bcore.entities.security.OperationApproval")  : operationApprovalClass);
		xstream.addImplicitCollection(transactionClass == null ? transactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Transaction")  : transactionClass, "approvals", "operationApproval", operationApprovalClass == null ? operationApprovalClass = classForName("com.norvimex.bridge.bcore.entities.security.OperationApproval")  : operationApprovalClass);
		xstream.addImplicitCollection(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "linkedItemTickets", "taxDetail", taxDetailClass == null ? taxDetailClass = classForName("com.norvimex.bridge.bcore.entities.TaxDetail")  : taxDetailClass);
		xstream.addImplicitCollection(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "taxDetail", "taxDetail", taxDetailClass == null ? taxDetailClass = classForName("com.norvimex.bridge.bcore.entities.TaxDetail")  : taxDetailClass);

		// Omitted fields are skipped in both directions. Matching child elements in the payload
		// are ignored, so these Item fields are never filled from the XML and keep whatever value
		// the instance gets when XStream creates it.
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "barcodes");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "linkedItems");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "parent");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "supplier");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "brand");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "unitOfMeasure");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "itemImage");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "userData");
		xstream.omitField(itemClass == null ? itemClass = classForName("com.norvimex.bridge.bcore.entities.Item")  : itemClass, "internalTaxes");
		// ItemTicket links to its parent, to linked and voided tickets, and to the promotion
		// sequence are left out of decoding in the same way.
		xstream.omitField(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "parentItemTicket");
		xstream.omitField(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "linkedItemTickets");
		xstream.omitField(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "voidedItems");
		xstream.omitField(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "voidedByList");
		xstream.omitField(itemTicketClass == null ? itemTicketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")  : itemTicketClass, "promoSequence");
		// Drops the owner field of Hibernate's persistent collections. This requires the Hibernate
		// class to be on the classpath, since classForName fails without it.
		xstream.omitField(abstractPersistentCollectionClass == null ? abstractPersistentCollectionClass = classForName("org.hibernate.collection.AbstractPersistentCollection")  : abstractPersistentCollectionClass, "owner");
		xstream.omitField(terminalTenderConfigClass == null ? terminalTenderConfigClass = classForName("com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig")  : terminalTenderConfigClass, "frankingFormat");
		xstream.omitField(terminalCardConfigClass == null ? terminalCardConfigClass = classForName("com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig")  : terminalCardConfigClass, "paymentPlans");
		xstream.omitField(couponIssuedTicketClass == null ? couponIssuedTicketClass = classForName("com.norvimex.bridge.bcore.entities.CouponIssuedTicket")  : couponIssuedTicketClass, "generatorsItems");
		xstream.omitField(couponConfigurationClass == null ? couponConfigurationClass = classForName("com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration")  : couponConfigurationClass, "appliedItems");
		// User level and roles and the back-links from Barcode, TenderRepository, Store,
		// TillWorkstation and Tender listed here are likewise not read from the payload.
		xstream.omitField(userClass == null ? userClass = classForName("com.norvimex.fwk.security.User")  : userClass, "level");
		xstream.omitField(userClass == null ? userClass = classForName("com.norvimex.fwk.security.User")  : userClass, "roles");
		xstream.omitField(barcodeClass == null ? barcodeClass = classForName("com.norvimex.bridge.bcore.entities.Barcode")  : barcodeClass, "item");
		xstream.omitField(tenderRepositoryClass == null ? tenderRepositoryClass = classForName("com.norvimex.bridge.bcore.entities.TenderRepository")  : tenderRepositoryClass, "store");
		xstream.omitField(storeClass == null ? storeClass = classForName("com.norvimex.fwk.retailmodel.impl.Store")  : storeClass, "regions");
		xstream.omitField(storeClass == null ? storeClass = classForName("com.norvimex.fwk.retailmodel.impl.Store")  : storeClass, "city");
		xstream.omitField(tillWorkstationClass == null ? tillWorkstationClass = classForName("com.norvimex.bridge.bcore.entities.TillWorkstation")  : tillWorkstationClass, "workstation");
		xstream.omitField(tenderClass == null ? tenderClass = classForName("com.norvimex.bridge.bcore.entities.Tender")  : tenderClass, "storeTenderConfig");
	}

	/**
	 * Static and stateless apart from the cached Class fields. The mappers are fixed when the
	 * XStream is constructed, and the converters are registered on the returned instance.
	 */
	private static XStream createXStream() {
		XStream xstream = new XStream() {
		    // XStream calls this during its own construction to build the mapper chain. Each
		    // wrapper delegates to the one it wraps, so lookups pass first through the
		    // persistent-collection mapper, then the Hibernate proxy mapper, then CGLIBMapper, and
		    // finally the Object filter.
		    protected MapperWrapper wrapMapper(MapperWrapper next) {
		        MapperWrapper mapper = new MapperWrapper(next) {
		            // Reflection-based converters ask this for each field along with its declaring
		            // class. Answering false makes XStream skip that field when writing and when
		            // reading.
		            public boolean shouldSerializeMember(Class definedIn, String fieldName) {
		                // members declared on Object itself are never handled
		                if (definedIn == (objectClass == null ? objectClass = classForName("java.lang.Object")  : objectClass) ) {
		                    return false;
		                }
		                return super.shouldSerializeMember(definedIn, fieldName);
		            }
		        };
		        // Handles class names of CGLIB-generated subclasses. It works together with the
		        // CGLIBEnhancedConverter registered below.
		        mapper = new CGLIBMapper(mapper);
		        mapper = new HibernateProxyMapper(mapper);
		        mapper = new HibernatePersistentCollectionMapper(mapper);
		        return mapper;
		    }
		    
		};
		// Enables XStream's type permissions for the whole com.norvimex package tree; the double
		// asterisk also matches subpackages. A type in the payload that is not permitted makes
		// fromXML throw, so decodeTransaction returns null.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		// Immutable types get no reference ids. Every occurrence of a DecimalNumber or Date stands
		// alone, even in id-reference mode.
		xstream.addImmutableType((decimalNumberClass == null ? decimalNumberClass = classForName("com.norvimex.bridge.bcore.util.DecimalNumber")  : decimalNumberClass));
		xstream.addImmutableType((dateClass == null ? dateClass = classForName("java.util.Date")  : dateClass));
		// Global converter for Date fields. It receives getDateFormat() as the main pattern and a
		// date-only pattern in the array.
		xstream.registerConverter(new DateConverter(getDateFormat(), new String[] { "yyyy-MM-dd" }));
		// This local converter applies only to Transaction's businessDayDate field and replaces
		// the global date converter there. The pattern roles are swapped: date-only is the main
		// pattern and the full timestamp is the extra one.
		xstream.registerLocalConverter(transactionClass == null ? transactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Transaction")  : transactionClass, "businessDayDate", new DateConverter("yyyy-MM-dd", new String[] { "yyyy-MM-dd kk:mm:ss"}));
		// In XStream, converters registered later with the same priority are tried before earlier
		// ones. The registration order therefore decides which converter handles a type when
		// several accept it.
		xstream.registerConverter( new TransactionSubtypeConverter());
		xstream.registerConverter( new DecimalNumberConverter());
		// Built from this instance's mapper and reflection provider, so it can only be created
		// after the constructor has finished the mapper chain.
		xstream.registerConverter( new CGLIBEnhancedConverter( xstream.getMapper(), xstream.getReflectionProvider() ) );
		// The persistence manager is fetched each time createXStream runs and is handed to the
		// proxy converter at creation.
		xstream.registerConverter( new HibernateProxyConverter( xstream.getConverterLookup(), PersistenceComponent.getPersistenceManager() ) );
		xstream.registerConverter( new HibernatePersistentCollectionConverter( xstream.getConverterLookup() ) );
		return xstream;
	}
	
	/**
	 * Default timestamp pattern for the global date converter. The same text is written inline as
	 * the extra pattern for businessDayDate.
	 */
	private static String getDateFormat(){
		return "yyyy-MM-dd kk:mm:ss";
	}

	/**
	 * The logger is named after the runtime subclass, so each task logs under its own class name
	 * rather than BaseTask.
	 */
	protected Logger getLogger() {
		return Logger.getLogger( getClass() );
	}

	/**
	 * Converts the checked ClassNotFoundException into an Error. This lets the lookup sit inside
	 * the conditional expressions of methods that declare no checked exceptions. Class.forName
	 * also initializes the class when it first loads.
	 */
	static Class<?> classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The error carries no message of its own. The missing class name is available only
			// through the attached cause.
			NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
			noClassDefFoundError.initCause(e);
			throw noClassDefFoundError;
		}
	}
}
