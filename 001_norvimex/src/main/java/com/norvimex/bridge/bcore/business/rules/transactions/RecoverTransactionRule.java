/*
 * Looks up a stored original sale by store, terminal, number and date, rebuilds it from
 * Base64-encoded XML, and prepares it as the basis for a return. doIt parses the date, fetches the
 * record through the retrieve DAO and deserializes it with an XStream built by createXStream and
 * then configure. It rejects the transaction kinds that checkTransactionValid excludes, then drops
 * or trims item lines. It replays each earlier refund of the same number and terminal to subtract
 * the quantities already returned, and leaves the resulting ticket in the context under
 * "transaction". When no original is found, nothing is put in the context and the call still
 * returns null.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO;
import com.norvimex.bridge.bcore.entities.AggregateItem;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.MiscellaneousTransaction;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TenderRepository;
import com.norvimex.bridge.bcore.entities.TillWorkstation;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournalDetail;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.retrieve.OriginalTransaction;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification;
import com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction;
import com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.OfficialBill;
import com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction;
import com.norvimex.bridge.bcore.entities.transactions.POSFirstTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionConverter;
import com.norvimex.fwk.persistence.xstream.HibernatePersistentCollectionMapper;
import com.norvimex.fwk.persistence.xstream.HibernateProxyConverter;
import com.norvimex.fwk.persistence.xstream.HibernateProxyMapper;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.util.encode.Base64;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.CGLIBEnhancedConverter;
import com.thoughtworks.xstream.mapper.CGLIBMapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import org.hibernate.collection.AbstractPersistentCollection;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class RecoverTransactionRule extends BusinessAbstractRule implements Rule {
	/**
	 * Permite consultar una transaccion original, validando su tipo y
	 * descontando las cantidades de productos ya devueltas.
	 * 
	 * @param context
	 *            Contexto con la orden de usuario.
	 * 
	 * @throws BcBusinessException
	 *             para validaciones de negocio.
	 */
	@SuppressWarnings("unchecked")
	public String doIt(Context context) {
		// The three original-transaction keys must be present as Strings. The store key is
		// optional, so originalTrxStore may be null and is passed to the DAO as it is.
		ContextAssertions ca = new ContextAssertions(context);

		ca
				.mandatory("originalTrxNumber", String.class)
				.mandatory("originalTrxDate", String.class)
				.mandatory("originalTrxTerminal", String.class)
				.optional("originalTrxStore", String.class);

		String originalTrxNumber = context
				.getString("originalTrxNumber");
		String originalTrxDate = context
				.getString("originalTrxDate");
		String originalTrxTerminal = context
				.getString("originalTrxTerminal");
		String originalTrxStore = context
				.getString("originalTrxStore");

		IRetrieveTransactionDAO retrieveTransactionDAO = (IRetrieveTransactionDAO) DaoFactory
				.create(IRetrieveTransactionDAO.class);

		OriginalTransaction originalTransaction = null;
		Date date;
		// The date must match the slash-separated day-month-year formatter in DateUtils. A parse
		// failure becomes a business error with INVALID_DATE instead of a ParseException, so the
		// DAO is never queried with a bad date.
		try {
			date = DateUtils.FORMATTER_ddMMyyyy_SLASHES
					.parse(originalTrxDate);
		} catch (ParseException e) {
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.INVALID_DATE);
		}
		originalTransaction = (OriginalTransaction) retrieveTransactionDAO
				.retrieveOriginalTransaction(originalTrxStore,
						originalTrxTerminal, originalTrxNumber, date);

		// One XStream is built and configured before the lookup result is checked, and the same
		// instance then reads both the original and every refund record.
		XStream xstream = createXStream();
		configure(xstream);

		if (originalTransaction != null) {

			// The stored payload is Base64 text wrapping XML, so it is decoded first and then
			// read. The cast requires the root element to map to a Transaction type.
			Transaction trx = (Transaction) xstream
					.fromXML(this.decode(originalTransaction.getOriginalTrx()));
			boolean returnSystemItems = false;

			// The store.returnSystemItems setting controls whether system-entered lines stay
			// returnable. If the entry is missing, or its value is not "true" in any letter case,
			// the flag stays false and SYS lines are dropped.
			IConfigurationValueDAO propValueDao = (IConfigurationValueDAO) DaoFactory
					.create(IConfigurationValueDAO.class);
			ConfigurationValue confValue = propValueDao
					.findByPropertiesKey("store.returnSystemItems");

			if (confValue != null) {
				returnSystemItems = Boolean.TRUE.equals(Boolean
						.valueOf(confValue.getNewValue()));
			}

			// This rejects unusable kinds before the cast to Ticket, so suspended, cancelled and
			// non-sale transactions fail with a business error rather than being trimmed.
			this.checkTransactionValid(trx);

			Ticket ticket = (Ticket) trx;
			// Iteration runs over a copy, so lines can be removed from ticket.getItems() without
			// disturbing the iterator being walked.
			List itemsTemp = new ArrayList();
			itemsTemp.addAll(ticket.getItems());
			Iterator i = itemsTemp.iterator();
			while (i.hasNext()) {
				ItemTicket item = (ItemTicket) i.next();
				// A line is dropped for any of three reasons: it was entered by the system while
				// such items are not returnable, it is itself a returned line, or its item forbids
				// refunds.
				if (!returnSystemItems
						&& EntryMethodData
								.valueOf(item.getEntryMethodCode()).is(
										EntryMethodData.SYS)) {
					ticket.getItems().remove(item);
				}
				if (item.isReturned()) {
					ticket.getItems().remove(item);
				}
				if (item.getItem().getRefundNotAllowed()) {
					ticket.getItems().remove(item);
				}
				// Each line's quantity is replaced with its remaining quantity, so the surviving
				// lines start from what has not yet been consumed.
				item.setQuantity(item.getRemainingQuantity());
			}

			// Earlier refunds are matched only by the original number and terminal. Each one is
			// replayed against the surviving lines to reduce the returnable quantity.
			List refounds = retrieveTransactionDAO.retrieveRefundTransactions(
					originalTrxNumber, originalTrxTerminal);
			Iterator it = refounds.iterator();

			while (it.hasNext()) {
				OriginalTransaction originalReturnTransaction = (OriginalTransaction) it
						.next();
				Ticket returnTransaction = (Ticket) xstream
						.fromXML(this.decode(originalReturnTransaction
								.getOriginalTrx()));
				// A suspended return, or one whose training-mode flag differs from the original,
				// is skipped and does not reduce any quantity.
				if (returnTransaction.getSuspendedFlag()
						|| trx.isTrainingModeFlag() != returnTransaction
								.isTrainingModeFlag()) {
					// suspended or different training mode: not considered
				} else {
					Iterator returnIt = returnTransaction.getItems().iterator();
					while (returnIt.hasNext()) {
						ItemTicket returnItemTicket = (ItemTicket) returnIt
								.next();
						// Only live return lines count: not voided, not themselves a voiding line,
						// and flagged as returned.
						if (!returnItemTicket.isVoidFlag()
								&& !returnItemTicket.isVoiding()
								&& returnItemTicket.isReturned()) {

							// A return line that matches no surviving original line is ignored,
							// and the loop moves on to the next return line.
							ItemTicket itemTicket = getItemTicketToRefound(
									ticket.getItems(), returnItemTicket);
							if (itemTicket == null) {
								continue;
							}
							// For example, an original line holding 5 units against a return line
							// with 2 remaining leaves 3 units returnable. If the return line had 5
							// remaining, the result would be zero and the line would be removed.
							DecimalNumber subQty = itemTicket
									.getQuantity()
									.sub(
											returnItemTicket
													.getRemainingQuantity());
							if (subQty.equals(DecimalNumber.ZERO)) {
								ticket.getItems().remove(itemTicket);
							} else {
								itemTicket.setQuantity(subQty);
								// A line that keeps a positive quantity is still dropped when its
								// item forbids refunds.
								if (itemTicket.getItem().getRefundNotAllowed()) {
									ticket.getItems().remove(itemTicket);
								}
								if (itemTicket.getItem().getRefundNotAllowed()) {
									ticket.getItems().remove(itemTicket);
								}
							}
						}
						// The context entry is refreshed after each return line, so it always
						// refers to the same ticket object as it is trimmed.
						context.put("transaction", ticket);
					}
				}

			}
			// This final put covers the case with no applicable refunds. The ticket is stored even
			// if every line has been removed.
			context.put("transaction", ticket);
		}

		return null;
	}

	/**
	 * Rejects suspended and cancelled transactions, plus budgets, returns, sign-on and sign-off,
	 * daily and POS daily closes, daily reports, tender loans, and new or edited customers. All of
	 * these throw INVALID_TRANSACTION_RECOVERED. The method is protected, so a subclass can change
	 * which kinds are accepted.
	 */
	protected void checkTransactionValid(Transaction trx) {
		if (trx.getSuspendedFlag() || trx.getType().is(TransactionSubtype.BUDGET)
				|| trx.getCancelFlag()
				|| trx.getType().is(TransactionSubtype.RETURN)
				|| trx.getType().is(TransactionSubtype.SIGN_ON)
				|| trx.getType().is(TransactionSubtype.SIGN_OFF)
				|| trx.getType().is(TransactionSubtype.DAILY_CLOSE)
				|| trx.getType().is(TransactionSubtype.DAILY_REPORT)
				|| trx.getType().is(TransactionSubtype.TENDER_LOAN)
				|| trx.getType().is(TransactionSubtype.NEW_CUSTOMER)
				|| trx.getType().is(TransactionSubtype.EDIT_CUSTOMER)
				|| trx.getType().is(TransactionSubtype.POS_DAILY_CLOSE)) {
			throw BcBusinessExceptionFactory.create(
					ErrorCodes.INVALID_TRANSACTION_RECOVERED);
		}
	}

	/**
	 * Returns the first line in list order whose barcode and actual unit price equal the return
	 * line's, and whose quantity is at least the return line's quantity. It returns null for a
	 * null or empty list, or when no line qualifies.
	 */
	protected ItemTicket getItemTicketToRefound(List items,
			ItemTicket returnItem) {

		if (items == null || items.isEmpty()) {
			return null;
		}

		String barcode = returnItem.getBarcode();
		// The match is tested against the return line's quantity, while the caller subtracts that
		// line's remaining quantity from the match.
		DecimalNumber qty = returnItem.getQuantity();
		DecimalNumber price = returnItem.getActualUnitPrice();
		Iterator it = items.iterator();
		while (it.hasNext()) {
			ItemTicket itemTicket = (ItemTicket) it.next();
			if (itemTicket.getBarcode().equals(barcode)
					&& itemTicket.getQuantity().greaterOrEqual(qty)
					&& itemTicket.getActualUnitPrice().equals(price)) {
				return itemTicket;
			}
		}
		return null;

	}

	/**
	 * @return el XStream usado para deserializar las transacciones almacenadas
	 */
	protected XStream createXStream() {

		// The mappers are stacked so that CGLIB-enhanced classes, Hibernate proxies and Hibernate
		// persistent collections are named by their underlying types in the XML.
		XStream xstream = new XStream() {
			@Override
			protected MapperWrapper wrapMapper(MapperWrapper next) {
				return new HibernatePersistentCollectionMapper(
						new HibernateProxyMapper(new CGLIBMapper(next)));
			}
		};
		// In ID_REFERENCES mode, a repeated object in the XML refers back to its first occurrence
		// by id. Objects shared in the stored graph therefore come back as single shared
		// instances.
		xstream.setMode(XStream.ID_REFERENCES);

		// Every type is denied first. Then null, primitives, arrays, String, BigDecimal,
		// BigInteger, the Date, Collection and Map hierarchies, and classes under the two package
		// wildcards are allowed. Any other type in a payload makes fromXML fail.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] { String.class, BigDecimal.class,
				BigInteger.class });
		xstream.allowTypeHierarchy(Date.class);
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**",
				"org.hibernate.collection.**" });

		// Immutable types are not tracked by reference, so every occurrence is read by value
		// instead of through an id reference.
		xstream
				.addImmutableType(DecimalNumber.class);
		xstream
				.addImmutableType(Date.class);

		// Dates in general use the pattern from getDateFormat and also accept a plain yyyy-MM-dd
		// value. Transaction.businessDayDate instead uses yyyy-MM-dd and also accepts a full
		// timestamp; in these patterns kk is the hour counted from 1 to 24.
		xstream.registerConverter(new DateConverter(
				getDateFormat(),
				new String[] { "yyyy-MM-dd" }));
		xstream
				.registerLocalConverter(
						Transaction.class,
						"businessDayDate",
						new DateConverter(
								"yyyy-MM-dd",
								new String[] { "yyyy-MM-dd kk:mm:ss" }));
		xstream.registerConverter(new TransactionSubtypeConverter());
		xstream.registerConverter(new DecimalNumberConverter());

		xstream.registerConverter(new CGLIBEnhancedConverter(xstream
				.getMapper(), xstream.getReflectionProvider()));

		// The proxy converter takes the persistence manager from PersistenceComponent, so
		// persistence must be initialised before createXStream runs.
		xstream.registerConverter(new HibernateProxyConverter(xstream
				.getConverterLookup(),
				PersistenceComponent
						.getPersistenceManager()));
		xstream.registerConverter(new HibernatePersistentCollectionConverter(
				xstream.getConverterLookup()));

		return xstream;
	}

	/**
	 * Supplies the primary pattern for the default date converter. A subclass can override it to
	 * read stored dates written in another format.
	 */
	protected String getDateFormat() {
		return "yyyy-MM-dd kk:mm:ss";
	}

	/**
	 * Configura los alias, colecciones implicitas y campos omitidos del XStream
	 * 
	 * @param xstream
	 *            XStream que se debe configurar
	 */
	protected void configure(XStream xstream) {
		// Aliases map XML element names to classes and must match the names used when the
		// transactions were stored. Transaction and MiscellaneousTransaction share the name
		// "transaction"; when reading, XStream resolves that name to the class registered last.
		xstream.alias("ticket",
				Ticket.class);
		xstream.alias("officialBill",
				OfficialBill.class);
		xstream.alias("paymentTransaction",
				PaymentTransaction.class);
		xstream
				.alias("priceModifier", PriceModifier.class);
		xstream
				.alias("promotionPriceModifier",
						PromotionPriceModifier.class);
		xstream.alias("itemTicket",
				ItemTicket.class);
		// Elements named item are read as Item, including fields declared with the IItem interface
		// type.
		xstream.alias("item", IItem.class,
				Item.class);
		xstream.alias("discount",
				Discount.class);
		xstream
				.alias("barcode", Barcode.class);
		xstream.alias("transaction",
				Transaction.class);
		xstream.alias("transaction",
				MiscellaneousTransaction.class);
		xstream
				.alias(
						"customerOrderControl",
						CustomerOrderControlTransaction.class);
		xstream.alias("customer", Customer.class);
		xstream.alias("dailyClose",
				DailyCloseTransaction.class);
		xstream.alias("posDailyClose",
				POSDailyCloseTransaction.class);
		xstream.alias("posFirstStart",
				POSFirstTransaction.class);
		xstream.alias("newCustomer",
				CustomerTransaction.class);
		xstream
				.alias("itemTicketStockInformation",
						ItemTicketStockInformation.class);
		xstream.alias(
				"lineItem",
				CustomerOrderControlTransactionLineItem.class);
		xstream.alias("aggregateItem",
				AggregateItem.class);
		xstream
				.alias(
						"customerOrderIdentification",
						CustomerOrderIdentification.class);
		xstream.alias(
				"partyIdentification",
				PartyIdentification.class);
		xstream.alias(
				"partyRoleAssignment",
				PartyRoleAssignment.class);
		xstream.alias(
				"partyContactMethod",
				PartyContactMethod.class);
		xstream.alias(
				"taxRegistration",
				TaxRegistration.class);
		xstream
				.alias(
						"taxRegistrationTaxType",
						TaxRegistrationTaxType.class);
		xstream.alias("taxCertificate",
				TaxCertificate.class);
		xstream
				.alias(
						"jurisdictionAndType",
						TaxJurisdictionTaxType.class);
		xstream.alias("jurisdiction",
				TaxJurisdiction.class);
		xstream.alias("vtolCode",
				VtolCode.class);
		xstream.alias("operationApproval",
				OperationApproval.class);
		xstream.alias("audit",
				ElectronicAudit.class);
		xstream.alias("auditData",
				ElectronicAuditDetail.class);
		xstream
				.alias("electronicJournal",
						ElectronicJournal.class);
		xstream
				.alias("electronicJournalData",
						ElectronicJournalDetail.class);

		// Implicit collections have no wrapper element: each element of the named list appears
		// directly as a repeated child element with the given name.
		xstream
				.addImplicitCollection(
						Ticket.class,
						"taxDetail",
						"taxDetail",
						TaxDetail.class);
		xstream.addImplicitCollection(
				ItemTicket.class, "authorizations",
				"operationApproval", OperationApproval.class);
		xstream.addImplicitCollection(
				Transaction.class, "approvals",
				"operationApproval", OperationApproval.class);
		xstream.addImplicitCollection(
				ItemTicket.class,
				"linkedItemTickets", "taxDetail",
				TaxDetail.class);

		xstream
				.addImplicitCollection(
						ItemTicket.class,
						"taxDetail",
						"taxDetail",
						TaxDetail.class);
		xstream
				.addImplicitCollection(
						CustomerOrderControlTransactionLineItem.class,
						"taxDetail", "taxDetail",
						TaxDetail.class);
		xstream
				.addImplicitCollection(
						CustomerOrderControlTransactionLineItem.class,
						"authorizations", "operationApproval",
						OperationApproval.class);

		// Omitted fields are skipped when reading and keep the values the object has after
		// construction. Related data such as an item's barcodes, supplier, brand or an
		// ItemTicket's linked and voided lines is therefore not restored from the stored XML.
		xstream.omitField(Item.class,
				"barcodes");
		xstream.omitField(Item.class,
				"linkedItems");
		xstream.omitField(Item.class,
				"parent");
		xstream.omitField(Item.class,
				"supplier");
		xstream.omitField(Item.class,
				"brand");
		xstream.omitField(Item.class,
				"unitOfMeasure");
		xstream.omitField(Item.class,
				"itemImage");
		xstream.omitField(Item.class,
				"userData");
		xstream.omitField(Item.class,
				"internalTaxes");
		xstream.omitField(Item.class,
				"properties");
		xstream.omitField(ItemTicket.class,
				"parentItemTicket");
		xstream.omitField(ItemTicket.class,
				"linkedItemTickets");
		xstream.omitField(ItemTicket.class,
				"voidedItems");
		xstream.omitField(ItemTicket.class,
				"voidedByList");
		xstream.omitField(ItemTicket.class,
				"promoSequence");
		xstream.omitField(ItemTicket.class,
				"sellerName");
		xstream.omitField(
				ExtensibleEntity.class,
				"properties");
		// Skipping the owner of Hibernate persistent collections keeps the collection from pulling
		// its owning entity into the graph a second time.
		xstream.omitField(
				AbstractPersistentCollection.class, "owner");
		xstream.omitField(
				TerminalTenderConfig.class,
				"frankingFormat");
		xstream.omitField(
				TerminalCardConfig.class,
				"installments");
		xstream.omitField(
				TerminalCardConfig.class,
				"paymentPlans");
		xstream
				.omitField(
						TerminalCardConfig.PaymentPlan.class,
						"installments");
		xstream
				.omitField(
						CouponIssuedTicket.class,
						"generatorsItems");
		xstream.omitField(
				CouponConfiguration.class,
				"appliedItems");
		xstream.omitField(User.class,
				"level");
		xstream.omitField(User.class,
				"roles");
		xstream.omitField(Barcode.class,
				"item");
		xstream.omitField(
				TenderRepository.class, "store");
		xstream.omitField(
				Store.class, "regions");
		xstream.omitField(Store.class,
				"city");
		xstream.omitField(
				TillWorkstation.class,
				"workstation");
		xstream.omitField(Tender.class,
				"storeTenderConfig");

		xstream
				.registerConverter(new DecimalNumberConverter());
	}

	/**
	 * Permite decodificar un String proveniente de una representacion almacenada en
	 * base 64
	 * 
	 * @param value
	 *            valor a decodificar
	 * @return el texto decodificado
	 */
	protected String decode(String value) {
		// The decoded bytes become a String using the platform default charset, so the stored XML
		// must be readable in that charset.
		return new String(
				Base64.decode(value));
	}
}
