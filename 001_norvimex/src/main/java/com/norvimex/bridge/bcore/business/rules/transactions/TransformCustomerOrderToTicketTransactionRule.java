/*
 * Turns a customer order control transaction held in the rule context into a Ticket of the BUDGET
 * subtype and puts the ticket back in the context under the same key. doIt reads the order from
 * the "transaction" key and hands it to transform. transform copies the order's header data onto
 * the new ticket and then calls addProductLineItems. addProductLineItems walks the order's line
 * items in list order, builds one ItemTicket per line through getItemTicket and appends each one
 * to the ticket. Because the "transaction" entry is overwritten, any rule that runs after this one
 * sees the Ticket, not the order.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;

/**
 *         Regla para transformar una Transacción de un pedido a una transacción de Ticket.
 *         
 * 
 */
public class TransformCustomerOrderToTicketTransactionRule  extends BusinessAbstractRule implements Rule {

	/**
	 * The transformation is passed back through the context rather than through the return value.
	 * The returned string is always null.
	 */
	public String doIt(Context ctx) {
		// mandatory assertions:
		new ContextAssertions(ctx).
			mandatory("transaction",CustomerOrderControlTransaction.class);
		
		CustomerOrderControlTransaction aTransaction = (CustomerOrderControlTransaction) ctx.get("transaction");
		
		// The context is passed along, but the conversion shown here reads data only from the
		// order and the item DAO.
		Ticket ticket = transform(aTransaction,ctx);
		
		// Replaces the order under the same key instead of adding a new one. Later steps that look
		// up "transaction" therefore get the ticket, and the original order can no longer be
		// reached through that key.
		ctx.put("transaction", ticket);

		return null;
	}

	/**
	 * Builds a new Ticket from the order's header fields and then attaches the converted line
	 * items. Nothing is written back to the order.
	 */
	protected Ticket transform(	CustomerOrderControlTransaction customerOrder,
									Context ctx) {
		
		// The subtype is fixed to BUDGET whatever the order's own type is. The order's type is
		// still copied separately through setType further down.
		Ticket ticket = new Ticket(TransactionSubtype.BUDGET);
		
		// Most getters are copied one-to-one onto setters of the same name. In a few places a
		// differently named getter feeds the setter, for example the creation date, linked
		// quantity ordered and total internal taxes.
		ticket.setStoreCode(customerOrder.getStoreCode());
		ticket.setStatus(customerOrder.getStatus());
		ticket.setUserId(customerOrder.getUserId());
		ticket.setUserName(customerOrder.getUserName());
		ticket.setUserNameDescription(customerOrder.getUserNameDescription());
		ticket.setBusinessDayDate(customerOrder.getBusinessDayDate());
		ticket.setTerminalCode(customerOrder.getTerminalCode());
		ticket.setTillCode(customerOrder.getTillCode());
		ticket.setTillType(customerOrder.getTillType());
		ticket.setPeriodNumber(customerOrder.getPeriodNumber());
		ticket.setSbPeriodNumber(customerOrder.getSbPeriodNumber());
		ticket.setApprovals(customerOrder.getApprovals());
		
		ticket.setBeginDateTime(customerOrder.getBeginDateTime());
		ticket.setCancelFlag(customerOrder.getCancelFlag());
		ticket.setConfiguredPaymentPlans(customerOrder.getConfiguredPaymentPlans());
		ticket.setBeginDateTime(customerOrder.getCreationDate());
		ticket.setCurrencyCode(customerOrder.getCurrencyCode());
		ticket.setCustomer(customerOrder.getCustomer());
		ticket.setDiscountableSubtotal(customerOrder.getDiscountableSubtotal());
		ticket.setDiscounts(customerOrder.getDiscounts());
		ticket.setDiscountsItemsTotal(customerOrder.getDiscountsItemsTotal());
		ticket.setDiscountsTransactionTotal(customerOrder.getDiscountsTransactionTotal());
		ticket.setDocNumber(customerOrder.getDocNumber());
		ticket.setEndDateTime(customerOrder.getEndDateTime());
		ticket.setFiscalControllerNumber(customerOrder.getFiscalControllerNumber());
		ticket.setFiscalPosNumber(customerOrder.getFiscalPosNumber());
		ticket.setIBPerception(customerOrder.getIBPerception());
		ticket.setIBPerception(customerOrder.getIBPerception());
		ticket.setInternalTaxesTotal(customerOrder.getInternalTaxesTotal());
		ticket.setIssuedCoupons(customerOrder.getIssuedCoupons());
		ticket.setIvaPerception(customerOrder.getIvaPerception());
		ticket.setIvaTotal(customerOrder.getIvaTotal());
		ticket.setLockTime(customerOrder.getLockTime());
		ticket.setMiscelaneos(customerOrder.getMiscelaneos());
		ticket.setNegativeGross(customerOrder.getNegativeGross());
		ticket.setOfflineFlag(customerOrder.getOfflineFlag());
		ticket.setOriginalStoreNumber(customerOrder.getOriginalStoreNumber());
		ticket.setOriginalTerminalNumber(customerOrder.getOriginalTerminalNumber());
		ticket.setOriginalTrxDate(customerOrder.getOriginalTrxDate());
		ticket.setOriginalTrxNumber(customerOrder.getOriginalTrxNumber());
		ticket.setOriginalBillType(customerOrder.getOriginalBillType());
		ticket.setOriginalSerieOfficialBill(customerOrder.getOriginalSerieOfficialBill());
		ticket.setOriginalFiscalPOSNumber(customerOrder.getOriginalFiscalPOSNumber());
		ticket.setOriginalBillNumber(customerOrder.getOriginalBillNumber());
		ticket.setPaymentCondition(customerOrder.getPaymentCondition());
		ticket.setPayments(customerOrder.getPayments());
		ticket.setPeriodNumber(customerOrder.getPeriodNumber());
		ticket.setPositiveGross(customerOrder.getPositiveGross());
		ticket.setPossod(customerOrder.getPossod());
		ticket.setPromoCoupons(customerOrder.getPromoCoupons());
		ticket.setPromoDiscountTotal(customerOrder.getPromoDiscountTotal());
		ticket.setPromoGifts(customerOrder.getPromoGifts());
		ticket.setPromoMapVersion(customerOrder.getPromoMapVersion());
		ticket.setPromoOptionSelected(customerOrder.getPromoOptionSelected());
		ticket.setPromoPaymentPlans(customerOrder.getPromoPaymentPlans());
		ticket.setRecovered(customerOrder.isRecovered());
		ticket.setRedeemCoupons(customerOrder.getRedeemCoupons());
		ticket.setRingElapsedTime(customerOrder.getRingElapsedTime());
		ticket.setSafeId(customerOrder.getSafeId());
		ticket.setSbPeriodNumber(customerOrder.getSbPeriodNumber());
		ticket.setSignBeginDateTime(customerOrder.getSignBeginDateTime());
		ticket.setSignEndDateTime(customerOrder.getSignEndDateTime());
		ticket.setSubtotal(customerOrder.getSubtotal());
		ticket.setSuspendedFlag(customerOrder.getSuspendedFlag());
		ticket.setTenderElapsedTime(customerOrder.getTenderElapsedTime());
		ticket.setTillCode(customerOrder.getTillCode());
		ticket.setTillType(customerOrder.getTillType());
		ticket.setTotal(customerOrder.getTotal());
		ticket.setTotalBalance(customerOrder.getTotalBalance());
		ticket.setTrainingModeFlag(customerOrder.getTrainingModeFlag());
		ticket.setTransactionDiscountPromoTotal(customerOrder.getTransactionDiscountPromoTotal());
		ticket.setTransactionID(customerOrder.getTransactionID());
		ticket.setType(customerOrder.getType());
		ticket.setVoidedFlag(customerOrder.getVoidedFlag());
		// Two payment-plan selections are moved through the generic keyed get and set under
		// identical names, not through typed accessors. The keys must match exactly on both
		// entities for the value to carry over.
		ticket.set("paymentPlanSelected",customerOrder.get("paymentPlanSelected"));
		ticket.set("promoPaymentPlanSelected",customerOrder.get("promoPaymentPlanSelected"));
		ticket.setTaxDetail(customerOrder.getTaxDetail());
		
		// The order flag and the exempt flag are copied from the order, so the ticket keeps the
		// order's values for both.
		ticket.setOrder(customerOrder.isOrder());
		ticket.setExemptTransaction(customerOrder.isExemptTransaction());
		
		
		// Line items are added only after all header fields are set. Whatever addItem does to the
		// ticket therefore runs with the header already filled in.
		addProductLineItems(customerOrder,ticket,ctx);
		
		return ticket;
		
	}

	/**
	 * Appends one ItemTicket per order line, keeping the order's list sequence. An empty list
	 * leaves the ticket with no items.
	 */
	protected void addProductLineItems(CustomerOrderControlTransaction customerOrder, Ticket ticket, 
	        								Context ctx) {
		// The list is a raw List, so each element has to be cast below. An element of any other
		// type would fail with a ClassCastException part-way through, after earlier lines were
		// already added.
		List itemTickets = customerOrder.getCustomerOrderControlTransactionLineItems();
		
		Iterator itLineItems = itemTickets.iterator();
		while (itLineItems.hasNext()) {
			CustomerOrderControlTransactionLineItem lineItem = (CustomerOrderControlTransactionLineItem) itLineItems.next();
			// Each order line maps to exactly one ticket line. No lines are merged or skipped, so
			// three order lines give three ticket items.
			ItemTicket ticketLineItem = getItemTicket(lineItem);
			ticket.addItem(ticketLineItem);
		}
		
	}

	/**
	 * Converts a single order line. The catalog Item is resolved by code, and the prices,
	 * discounts, taxes, kit links and customs data are copied field by field.
	 */
	protected ItemTicket getItemTicket(	CustomerOrderControlTransactionLineItem coctLineItem) {
		// A DAO is obtained from the factory on every call, so the factory is asked once per order
		// line.
		IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);
		// The instance comes from the overridable factory method. A subclass can supply an
		// ItemTicket subtype, and the fields are still filled in here.
		ItemTicket ticketLineItem = getItemTicketInstance();
		ticketLineItem.setDescription(coctLineItem.getItemDescription());
		// The ticket line's sequence number comes from the order's own sequence number, so the
		// numbering from the order carries over to the ticket.
		ticketLineItem.setSequenceNumber(coctLineItem.getCustomerOrderSequenceNumber());
		// The order line carries only an item code. The full Item entity attached to the ticket
		// line is whatever findByCode returns for that code.
		Item item = (Item) itemDao.findByCode(coctLineItem.getItemCode());
		ticketLineItem.setItem(item);
		ticketLineItem.setQuantity(coctLineItem.getQuantity());
		ticketLineItem.setExtendedPrice(coctLineItem.getExtendedPrice());
		ticketLineItem.setOriginalExtendedPrice(coctLineItem.getOriginalExtendedPrice());
		ticketLineItem.setUnits(coctLineItem.getUnits());
		ticketLineItem.setActualUnitPrice(coctLineItem.getActualUnitPrice());
		ticketLineItem.setRegularUnitPrice(coctLineItem.getRegularUnitPrice());
		ticketLineItem.setAppliedCoupons(coctLineItem.getAppliedCoupons());
		ticketLineItem.setDiscountAmntTotal(coctLineItem.getDiscountAmntTotal());
		ticketLineItem.setDiscountCouponsTotal(coctLineItem.getDiscountCouponsTotal());
		ticketLineItem.setDiscountPerTotal(coctLineItem.getDiscountPerTotal());
		ticketLineItem.setDiscountPromoTotal(coctLineItem.getDiscountPromoTotal());
		ticketLineItem.setDiscounts(coctLineItem.getDiscounts());
		ticketLineItem.setDiscountTotal(coctLineItem.getDiscountTotal());
		ticketLineItem.setGeneratedCoupons(coctLineItem.getGeneratedCoupons());
		// The ticket's linked quantity is taken from the quantity ordered on linked items.
		ticketLineItem.setLinkedQuantity(coctLineItem.getLinkedQuantityOrdered());
		ticketLineItem.setLoyaltyBenefits(coctLineItem.getLoyaltyBenefits());
		ticketLineItem.setMagnitude(coctLineItem.getMagnitude());
		ticketLineItem.setNetValue(coctLineItem.getNetValue());
		ticketLineItem.setPriceIvaAmount(coctLineItem.getPriceIvaAmount());
		ticketLineItem.setPriceModifiers(coctLineItem.getPriceModifiers());
		ticketLineItem.setPriceWithoutVAT(coctLineItem.getPriceWithoutVAT());
		ticketLineItem.setPromocionesTemporales(coctLineItem.getPromocionesTemporales());
		ticketLineItem.setPromoSequence(coctLineItem.getPromoSequence());
		ticketLineItem.setReturned(coctLineItem.isReturned());
		ticketLineItem.setSurcharge(coctLineItem.isSurcharge());
		ticketLineItem.setTaxDetail(coctLineItem.getTaxDetail());
		ticketLineItem.setTotalInternalTax(coctLineItem.getTotalInternalTaxes());
		ticketLineItem.setVoidedQuantity(coctLineItem.getVoidedQuantity());
		ticketLineItem.setEntryMethodCode(coctLineItem.getEntryMethodCode());
		ticketLineItem.setOperationTypeCode(coctLineItem.getOperationTypeCode());
		ticketLineItem.setVoiding(coctLineItem.isVoiding());
		ticketLineItem.setSellerID(coctLineItem.getSellerID());
		ticketLineItem.setItemSerialNumber(coctLineItem.getItemSerialNumber());
		ticketLineItem.setImportDocNumber(coctLineItem.getImportDocNumber());
		ticketLineItem.setCustomsNumber(coctLineItem.getCustomsNumber());
		ticketLineItem.setCustomsDate(coctLineItem.getCustomsDate());
		ticketLineItem.setMerchandiseHierarchy(coctLineItem.getMerchandiseHierarchy());
		ticketLineItem.setUnitOfMeasureCode(coctLineItem.getUnitOfMeasureCode());
		ticketLineItem.setAuthorizations(coctLineItem.getAuthorizations());
		ticketLineItem.setItemTicketStockInformationList(coctLineItem.getItemTicketStockInformationList());
		ticketLineItem.setKit(coctLineItem.isKit());
		ticketLineItem.setKitComponent(coctLineItem.isKitComponent());
		ticketLineItem.setKitComponentSequenceNumber(coctLineItem.getKitComponentSequenceNumber());
		// Linked items and the parent reference are copied as the values the order line returns.
		// They are not rebuilt from the new ticket lines.
		ticketLineItem.setLinkedItemTickets(coctLineItem.getLinkedItemTickets());
		ticketLineItem.setParentItemTicket(coctLineItem.getParentItemTicket());
		ticketLineItem.setPriceRequired(coctLineItem.getPriceRequired());
		ticketLineItem.setPriceSaleModified(coctLineItem.getPriceSaleModified());
		
		return ticketLineItem;
	}

	/**
	 * Hook for subclasses. The default creates a plain ItemTicket, and getItemTicket calls it once
	 * for every order line.
	 */
	protected ItemTicket getItemTicketInstance() {
		return new ItemTicket();
	}

}
