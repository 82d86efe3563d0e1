/*
 * Turns the Ticket held in the context under "transaction" into a CustomerOrderControlTransaction
 * of subtype UPDATE_CUSTOMER_ORDER, and puts the result back under the same key. doIt checks the
 * inputs and calls transform, which copies the ticket's header data and then runs
 * addProductLineItems before addPaymentsLineItems. addProductLineItems builds one line item for
 * each ticket item that is neither void nor voiding, through getCustomerOrderLineItem. That method
 * drops promo discounts and nets out the taxes of the items that voided it. addPaymentsLineItems
 * adds one payment control line for each ticket payment, and subclasses can supply their own line
 * item class by overriding getCustomerOrderLineItemInstance.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderPaymentControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

// Transforms the ticket in the context into a customer order control transaction.
public class TransformTicketToCustomerOrderControlTransactionRule extends BusinessAbstractRule implements Rule{

	/**
	 * The cast to Ticket below and the ctx.getDate call inside transform both depend on these two
	 * mandatory keys, so the assertions come before any read from the context.
	 */
	public String doIt(Context ctx) {
		ContextAssertions cA = new ContextAssertions(ctx);
		cA.mandatory("transaction", Ticket.class);
		cA.mandatory("estimatedAvailabilityDate", Date.class);

		Ticket ticket = (Ticket) ctx.get("transaction");

		CustomerOrderControlTransaction tx = transform(ticket, ctx);

		// Overwrites the same key, so any later step that reads "transaction" gets the order
		// control transaction, and the ticket can no longer be reached through the context.
		ctx.put("transaction", tx);

		return null;
	}

	protected CustomerOrderControlTransaction transform(Ticket ticket, Context ctx) {
		// The subtype is always UPDATE_CUSTOMER_ORDER, whatever the ticket's own type; setType
		// further down still copies the ticket's type.
		CustomerOrderControlTransaction coct = new CustomerOrderControlTransaction(TransactionSubtype.UPDATE_CUSTOMER_ORDER);

		coct.setStoreCode(ticket.getStoreCode());
		coct.setStatus(ticket.getStatus());
		coct.setUserId(ticket.getUserId());
		coct.setUserName(ticket.getUserName());
		coct.setUserNameDescription(ticket.getUserNameDescription());
		coct.setBusinessDayDate(ticket.getBusinessDayDate());
		coct.setTerminalCode(ticket.getTerminalCode());
		// These two codes come from the ticket's generic key/value storage, and the casts throw
		// ClassCastException if a non-String value was stored there.
		coct.setCustomerOrderStateCode((String) ticket.get("customerOrderStateCode"));
		coct.setCustomerOrderTypeCode((String) ticket.get("customerOrderTypeCode"));
		coct.set("paymentPlanSelected", ticket.get("paymentPlanSelected"));
		coct.set("promoPaymentPlanSelected", ticket.get("promoPaymentPlanSelected"));


		// The estimated availability date comes from the context, not the ticket; doIt asserted
		// that it is present as a Date.
		Date estimatedAvailabilityDate = ctx.getDate("estimatedAvailabilityDate");
		coct.setEstimatedAvailabilityDate(estimatedAvailabilityDate);

		coct.setTillCode(ticket.getTillCode());
		coct.setTillType(ticket.getTillType());
		coct.setPeriodNumber(ticket.getPeriodNumber());
		coct.setSbPeriodNumber(ticket.getSbPeriodNumber());
		coct.setApprovals(ticket.getApprovals());
		// The base currency and the currency code (set below) both take the ticket's currency
		// code.
		coct.setBaseCurrency(ticket.getCurrencyCode());
		coct.setBeginDateTime(ticket.getBeginDateTime());
		coct.setCancelFlag(ticket.getCancelFlag());
		coct.setConfiguredPaymentPlans(ticket.getConfiguredPaymentPlans());

		// The contact person is the description of the customer's party, and is null when the
		// ticket has no customer or the customer has no party.
		coct.setContactPerson(ticket.getCustomer() != null && ticket.getCustomer().getParty() != null ? ticket.getCustomer().getParty().getDescription() : null);
		// The creation date is the ticket's begin date/time, the same value given to
		// setBeginDateTime above.
		coct.setCreationDate(ticket.getBeginDateTime());
		coct.setCurrencyCode(ticket.getCurrencyCode());
		coct.setCustomer(ticket.getCustomer());
		coct.setDiscountableSubtotal(ticket.getDiscountableSubtotal());
		coct.setDiscounts(ticket.getDiscounts());
		coct.setDiscountsItemsTotal(ticket.getDiscountsItemsTotal());
		coct.setDiscountsTransactionTotal(ticket.getDiscountsTransactionTotal());
		coct.setDocNumber(ticket.getDocNumber());
		coct.setEndDateTime(ticket.getEndDateTime());
		coct.setFiscalControllerNumber(ticket.getFiscalControllerNumber());
		coct.setFiscalPosNumber(ticket.getFiscalPosNumber());
		coct.setiBPerception(ticket.getIBPerception());
		coct.setIBPerception(ticket.getIBPerception());
		coct.setInternalTaxesTotal(ticket.getInternalTaxesTotal());
		coct.setIssuedCoupons(ticket.getIssuedCoupons());
		coct.setIvaPerception(ticket.getIvaPerception());
		coct.setIvaTotal(ticket.getIvaTotal());
		coct.setLockTime(ticket.getLockTime());
		coct.setMiscelaneos(ticket.getMiscelaneos());
		coct.setNegativeGross(ticket.getNegativeGross());
		coct.setOfflineFlag(ticket.getOfflineFlag());
		coct.setOriginalStoreNumber(ticket.getOriginalStoreNumber());
		coct.setOriginalTerminalNumber(ticket.getOriginalTerminalNumber());
		coct.setOriginalTrxDate(ticket.getOriginalTrxDate());
		coct.setOriginalTrxNumber(ticket.getOriginalTrxNumber());
		coct.setOriginalBillType(ticket.getOriginalBillType());
		coct.setOriginalSerieOfficialBill(ticket.getOriginalSerieOfficialBill());
		coct.setOriginalFiscalPOSNumber(ticket.getOriginalFiscalPOSNumber());
		coct.setOriginalBillNumber(ticket.getOriginalBillNumber());
		// The payment condition is copied from the ticket.
		coct.setPaymentCondition(ticket.getPaymentCondition());
		// addPaymentsLineItems later walks this same ticket.getPayments() list to build the
		// payment control lines.
		coct.setPayments(ticket.getPayments());
		coct.setPeriodNumber(ticket.getPeriodNumber());
		coct.setPositiveGross(ticket.getPositiveGross());
		coct.setPossod(ticket.getPossod());
		coct.setPromoCoupons(ticket.getPromoCoupons());
		coct.setPromoDiscountTotal(ticket.getPromoDiscountTotal());
		coct.setPromoGifts(ticket.getPromoGifts());
		coct.setPromoMapVersion(ticket.getPromoMapVersion());
		coct.setPromoOptionSelected(ticket.getPromoOptionSelected());
		coct.setPromoPaymentPlans(ticket.getPromoPaymentPlans());
		coct.setPurchaseAmount(ticket.getPurchaseAmount());
		coct.setRecovered(ticket.isRecovered());
		coct.setRedeemCoupons(ticket.getRedeemCoupons());
		// The retirement store is the store where the ticket was rung, taken from getStoreCode.
		coct.setRetirementStoreCode(ticket.getStoreCode());
		coct.setRingElapsedTime(ticket.getRingElapsedTime());
		coct.setSafeId(ticket.getSafeId());
		coct.setSbPeriodNumber(ticket.getSbPeriodNumber());
		coct.setSignBeginDateTime(ticket.getSignBeginDateTime());
		coct.setSignEndDateTime(ticket.getSignEndDateTime());
		coct.setSubtotal(ticket.getSubtotal());
		coct.setSuspendedFlag(ticket.getSuspendedFlag());
		coct.setTenderElapsedTime(ticket.getTenderElapsedTime());
		coct.setTillCode(ticket.getTillCode());
		coct.setTillType(ticket.getTillType());
		coct.setTotal(ticket.getTotal());
		coct.setTotalBalance(ticket.getTotalBalance());
		coct.setTrainingModeFlag(ticket.getTrainingModeFlag());
		coct.setTransactionDiscountPromoTotal(ticket.getTransactionDiscountPromoTotal());
		coct.setTransactionID(ticket.getTransactionID());
		coct.setType(ticket.getType());
		coct.setVoidedFlag(ticket.getVoidedFlag());
		coct.setTaxDetail(ticket.getTaxDetail());
		coct.setOrder(ticket.isOrder());

		// Product lines come before payment lines, and each payment line keeps a back-reference to
		// coct, which is fully populated by then.
		addProductLineItems(ticket, coct, ctx);
		addPaymentsLineItems(ticket, coct, ctx);
		return coct;
	}


	protected void addProductLineItems(Ticket ticket, CustomerOrderControlTransaction coct, Context ctx) {

		// getItems() must not be null; an empty list just adds no product lines.
		List itemTickets = ticket.getItems();

		for (Iterator iterator = itemTickets.iterator(); iterator.hasNext();) {
			// Void items and items that void others are skipped, so only live sale lines reach the
			// order; their voiding counterparts still reduce quantity and taxes inside
			// getCustomerOrderLineItem.
			ItemTicket itemTicket = ((ItemTicket) iterator.next());
			// is the main products?
			if(!itemTicket.isVoiding() && !itemTicket.isVoidFlag()) {

				// Create a new coctLineItem that is not tied to the ticket's
				// line item (so further ticket "setities" don't affect the coct)
				// but with the same data.
				CustomerOrderControlTransactionLineItem coctLineItem = getCustomerOrderLineItem(itemTicket);

			    // The next "set" operations connects the transactionLineItem with the
			    // customerOrderControlTransactionLineItem
			    coctLineItem.setKit(itemTicket.isKit());
			    // These kit and link fields are copied after the line item is built, so a subclass
			    // that overrides getCustomerOrderLineItemInstance still gets them.
			    coctLineItem.setKitComponent(itemTicket.isKitComponent());
				coctLineItem.setKitComponentSequenceNumber(itemTicket.getKitComponentSequenceNumber());
				coctLineItem.setLinkedItemTickets(itemTicket.getLinkedItemTickets());
				coctLineItem.setParentItemTicket(itemTicket.getParentItemTicket());
				coctLineItem.setPriceRequired(itemTicket.getPriceRequired());

			    coct.addCustomerOrderControlTransactionLineItems(coctLineItem);
			}
		}
	}


	/**
	 * Builds a fresh line item from the ticket item; getItem() must be non-null because its id,
	 * internal code and price are read directly.
	 */
	protected CustomerOrderControlTransactionLineItem getCustomerOrderLineItem(ItemTicket itemTicket) {
		CustomerOrderControlTransactionLineItem coctLineItem = getCustomerOrderLineItemInstance();

		coctLineItem.setItemDescription(itemTicket.getDescription());
		coctLineItem.setCustomerOrderSequenceNumber(itemTicket.getSequenceNumber());
		coctLineItem.setItem(itemTicket.getItem());
		coctLineItem.setItemId(itemTicket.getItem().getId());
		coctLineItem.setItemCode(itemTicket.getItem().getInternalCode());
		// This quantity is provisional; the discount check at the end overwrites it.
		coctLineItem.setQuantity(itemTicket.getQuantity());
		coctLineItem.setItemPrice(itemTicket.getItem().getPrice());
		coctLineItem.setUnits(itemTicket.getUnits());
		coctLineItem.setActualUnitPrice(itemTicket.getActualUnitPrice());
		coctLineItem.setRegularUnitPrice(itemTicket.getRegularUnitPrice());
		coctLineItem.setAppliedCoupons(itemTicket.getAppliedCoupons());
		coctLineItem.setDiscountAmntTotal(itemTicket.getDiscountAmntTotal());
		coctLineItem.setDiscountCouponsTotal(itemTicket.getDiscountCouponsTotal());
		coctLineItem.setDiscountPerTotal(itemTicket.getDiscountPerTotal());
		coctLineItem.setDiscountPromoTotal(itemTicket.getDiscountPromoTotal());
		coctLineItem.setDiscountTotal(itemTicket.getDiscountTotal());
		coctLineItem.setGeneratedCoupons(itemTicket.getGeneratedCoupons());
		coctLineItem.setLinkedQuantityOrdered(itemTicket.getLinkedQuantity());
		coctLineItem.setLoyaltyBenefits(itemTicket.getLoyaltyBenefits());
		coctLineItem.setMagnitude(itemTicket.getMagnitude());
		coctLineItem.setNetValue(itemTicket.getNetValue());
		coctLineItem.setPriceIvaAmount(itemTicket.getPriceIvaAmount());
		coctLineItem.setPriceModifiers(itemTicket.getPriceModifiers());
		coctLineItem.setPriceWithoutVAT(itemTicket.getPriceWithoutVAT());
		coctLineItem.setPromocionesTemporales(itemTicket.getPromocionesTemporales());
		coctLineItem.setPromoSequence(itemTicket.getPromoSequence());
		coctLineItem.setReturned(itemTicket.isReturned());
		coctLineItem.setSurcharge(itemTicket.isSurcharge());
		// Taxes are net of any voiding items, as computed by getNetTaxDetails.
		coctLineItem.setTaxDetail(getNetTaxDetails(itemTicket));
		coctLineItem.setTotalInternalTaxes(itemTicket.getTotalInternalTax());
		coctLineItem.setVoid(itemTicket.isVoidFlag());
		coctLineItem.setVoidedQuantity(itemTicket.getVoidedQuantity());
		coctLineItem.setEntryMethodCode(itemTicket.getEntryMethodCode());
		coctLineItem.setOperationTypeCode(itemTicket.getOperationTypeCode());
		coctLineItem.setVoiding(itemTicket.isVoiding());
		coctLineItem.setVoid(itemTicket.isVoidFlag());
		coctLineItem.setVoidedQuantity(itemTicket.getVoidedQuantity());
		coctLineItem.setSellerID(itemTicket.getSellerID());
		coctLineItem.setItemSerialNumber(itemTicket.getItemSerialNumber());
		coctLineItem.setMerchandiseHierarchy(itemTicket.getMerchandiseHierarchy());
		coctLineItem.setUnitOfMeasureCode(itemTicket.getUnitOfMeasureCode());
		coctLineItem.setAuthorizations(itemTicket.getAuthorizations());
		coctLineItem.setReserved(itemTicket.isReserved());
		coctLineItem.setItemTicketStockInformationList(itemTicket.getItemTicketStockInformationList());
		coctLineItem.setPriceSaleModified(itemTicket.getPriceSaleModified());

		// Promo discounts are removed, and the returned list is never null (it is empty when
		// nothing is left).
		List discounts = clearPromoDiscounts(itemTicket.getDiscounts());
		coctLineItem.setDiscounts(discounts);

		// With at least one non-promo discount, the full quantity and extended prices are kept.
		// Otherwise the remaining (unvoided) values are used. Example: quantity 3, remaining
		// quantity 2, no manual discounts gives quantity 2, and both extended prices are set to
		// the remaining extended price.
		if(discounts != null && !discounts.isEmpty()) {
			coctLineItem.setQuantity(itemTicket.getQuantity());
			coctLineItem.setExtendedPrice(itemTicket.getExtendedPrice());
			coctLineItem.setOriginalExtendedPrice(itemTicket.getOriginalExtendedPrice());
		}else {
			coctLineItem.setQuantity(itemTicket.getRemainingQuantity());
			coctLineItem.setExtendedPrice(itemTicket.getRemainingExtendedPrice());
			coctLineItem.setOriginalExtendedPrice(itemTicket.getRemainingExtendedPrice());
		}
		return coctLineItem;
	}


	/**
	 * Returns netted copies of the item's tax details, so the item's own TaxDetail objects are not
	 * changed; when the item has no tax detail list, the null is returned as is.
	 */
	protected List getNetTaxDetails(ItemTicket itemTicket) {
		List netTaxDetails = new ArrayList();
		if(itemTicket.getTaxDetail() != null) {
			for(Iterator i = itemTicket.getTaxDetail().iterator(); i.hasNext(); ) {
				TaxDetail taxDetail = (TaxDetail) i.next();
				// Cloning before subtracting keeps the ticket's tax figures intact for any other
				// use of the ticket.
				TaxDetail netTaxDetail = (TaxDetail) taxDetail.clone();
				subtractVoidedTaxes(itemTicket, netTaxDetail);
				netTaxDetails.add(netTaxDetail);
			}
			return netTaxDetails;
		}
		return itemTicket.getTaxDetail();
	}

	/**
	 * For each item in getVoidedBy(), subtracts the taxable amount and tax amount of every tax
	 * detail with the same tax type and authority. Example: net 100 taxable with 21 tax, and a
	 * voider with 40 taxable and 8.4 tax, leaves 60 and 12.6.
	 */
	private void subtractVoidedTaxes(ItemTicket itemTicket, TaxDetail netTaxDetail) {
		if(itemTicket.getVoidedBy() != null) {
			for(Iterator v = itemTicket.getVoidedBy().iterator(); v.hasNext(); ) {
				ItemTicket voidedItemTicket = (ItemTicket) v.next();
				if(voidedItemTicket.getTaxDetail() != null) {
					for(Iterator vt = voidedItemTicket.getTaxDetail().iterator(); vt.hasNext(); ) {
						TaxDetail voidedTaxDetail = (TaxDetail) vt.next();
						// getTaxType() and getTaxAuthority() of the net detail must be non-null,
						// or equals throws. Several matching details across voiders are each
						// subtracted in turn.
						if(netTaxDetail.getTaxType().equals(voidedTaxDetail.getTaxType()) 
								&& netTaxDetail.getTaxAuthority().equals(voidedTaxDetail.getTaxAuthority())) {
							netTaxDetail.setTaxableAmount(netTaxDetail.getTaxableAmount().sub(voidedTaxDetail.getTaxableAmount()));
							netTaxDetail.setAmount(netTaxDetail.getAmount().sub(voidedTaxDetail.getAmount()));
						}
					}
				}
			}
		}
	}

	/**
	 * Obtain a new CustomerOrderControlTransactionLineItem.
	 * 
	 * Subclasses can override this method to return a specific instance
	 * of CustomerOrderControlTransactionLineItem.
	 */
	protected CustomerOrderControlTransactionLineItem getCustomerOrderLineItemInstance() {
		return new CustomerOrderControlTransactionLineItem();
	}

	/**
	 * Clear discounts with the promo flag. And return a new List with the discounts with the 
	 * promo flag in false.
	 */
	protected List clearPromoDiscounts(List discounts) {
		// A new list is always returned, so the line item never shares the ticket item's discount
		// list; null or empty input gives an empty list.
		List newDiscounts = new ArrayList();
		
		if(discounts != null && !discounts.isEmpty()) {
			for (Iterator iterator = discounts.iterator(); iterator.hasNext();) {
				Discount discount = (Discount) iterator.next();
				
				// Only discounts whose promo flag is false are kept; their order is preserved.
				if(discount.isPromo() == false) {
					newDiscounts.add(discount);
				}
			}
		}
		
		return newDiscounts;
	}
	
	/**
	 * Process the payments line items.
	 */
	protected void addPaymentsLineItems(Ticket ticket,
			CustomerOrderControlTransaction coct, Context ctx) {
		
		// getPayments() must be non-null; each payment becomes exactly one control line, in list
		// order.
		for (Iterator iterator = ticket.getPayments().iterator(); iterator.hasNext();) {
			PaymentTransaction payment = (PaymentTransaction) iterator.next();
			CustomerOrderPaymentControlLineItem pcli = new CustomerOrderPaymentControlLineItem();
			
			pcli.setAmount(payment.getAmount());
			pcli.setCustomerOrderControlTransaction(coct);
			// The payment's sequence number becomes the line's customer order sequence number.
			pcli.setCustomerOrderSequenceNumber(payment.getSecuenceNumber());
			
			// getTender().getTender() must be non-null, since its descriptor, id and type are read
			// directly.
			Tender tender = payment.getTender().getTender();
			
			pcli.setTenderDescription(tender.getDescriptor());
			pcli.setTenderId(tender.getId());
			// The tender type is stored as its descriptor text, not the type object.
			pcli.setTenderType(tender.getType().getDescriptor());
			
			coct.addCustomerOrderPaymentControlLineItem(pcli);
		}
	}

}
