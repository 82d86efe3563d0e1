/*
 * Reconciles the CRM coupons attached to a ticket against the promotions actually applied to its
 * items. When the context marks the transaction as finishing, it first flags a Siebel or Loyalty
 * coupon as consumed when an applied promotion's coupon condition refers to it. It then collects
 * the ones still unconsumed and stores them as notConsumedCoupons. It also marks the ticket for
 * coupon reversal and appends a warning. Before finishing, it only gathers barcodes of unconsumed,
 * non-tentative coupons from the CRM, Siebel and Loyalty lists into notConsumedBarcodeCoupons.
 * Transactions that are not a TicketLiverpool are left untouched.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.business.AbstractCrmCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PromotionPriceModifierLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ValidateCouponsConsumedRule extends BusinessAbstractRule{

	// log4j logger
	public static final Logger logger = org.apache.log4j.Logger.getLogger(ValidateCouponsConsumedRule.class);
	 

	protected String doIt(Context context) {
		
		if (context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
			// isFinishTransaction defaults to false when absent, so the barcode branch runs unless
			// the flag is set.
			boolean isFinishTransaction = context.getBool("isFinishTransaction",false);
			if(isFinishTransaction){
				// Marking has to happen before collection. Otherwise, coupons that a promotion
				// actually used would be reported as unconsumed. At finish, the general CRM list
				// is not collected, only the Siebel and Loyalty lists.
				validateCouponsUsed(ticket);
				List notConsumedCoupons = getNotConsumedCoupons(ticket.getCrmSiebelRenditionCoupons());
				notConsumedCoupons.addAll(getNotConsumedCoupons(ticket.getCrmLoyaltyRenditionCoupons()));
				if (notConsumedCoupons.size() > 0) {
					context.put("notConsumedCoupons", notConsumedCoupons);
					ticket.setReverseCoupons(true);
					String msg = Messages.get("liverpool.crm.siebel.mensaje.voucher.noUsado.reverso");
					// The message switches to the error variant when the ticket already reports a
					// reverse-coupon error.
					if(ticket.isErrorReverseCoupon())
						msg = Messages.get("liverpool.crm.siebel.mensaje.voucher.noUsado.reverso.error");
					// The warning is appended to any existing warningList, and a new list is
					// created when none is present.
					List warningList = (List)context.get("warningList");
					Warning warning = new Warning();
					if (warningList == null) {
						warningList = new ArrayList();
					}
					warning.setMessage(msg);
					warning.setLarge(Boolean.FALSE);
					warningList.add(warning);
					context.put("warningList", warningList);
					context.put("transaction", ticket);
				}
			}
			else{
				List notConsumedBarcodeCoupons = getNotConsumedBarcodeCoupons(ticket.getCrmRenditionCoupons());
				notConsumedBarcodeCoupons.addAll(getNotConsumedBarcodeCoupons(ticket.getCrmSiebelRenditionCoupons()));
				notConsumedBarcodeCoupons.addAll(getNotConsumedBarcodeCoupons(ticket.getCrmLoyaltyRenditionCoupons()));
				if(notConsumedBarcodeCoupons.size() > 0)
					context.put("notConsumedBarcodeCoupons",notConsumedBarcodeCoupons);
			}
			
		}

		return null;
	}
	
	/**
	 * Walks the price modifiers of non-annulled items and reads each coupon-type condition line of
	 * a PromotionPriceModifierLiverpool that has a non-empty id. It marks the first Siebel coupon
	 * whose idOferta equals that id and the first Loyalty coupon whose productNumber equals it.
	 * Later duplicates stay unmarked for that line. A PromoClientException on a line is logged,
	 * and that line is skipped.
	 */
	private void validateCouponsUsed(TicketLiverpool ticket) {
		Iterator i = ticket.getItemsWithoutAnnulled().iterator();

		while (i.hasNext()) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();
			if (itemTicket.getPriceModifiers() != null && itemTicket.getPriceModifiers().size() > 0) {
				Iterator j = itemTicket.getPriceModifiers().iterator();

				while (j.hasNext()) {
					Object priceModifier = j.next();
					if (priceModifier instanceof PromotionPriceModifierLiverpool) {
						List conditionParticipants = ((PromotionPriceModifierLiverpool) priceModifier)
								.getConditionParticipants();
						Iterator iConditions = conditionParticipants.iterator();

						while (iConditions.hasNext()) {
							IResponseLine line = (IResponseLine) iConditions.next();
							String lineType = line.getLineType();
							try {
								if (lineType.equalsIgnoreCase("coupon")) {
									String id = (String) line.getAttributeValueByName("id");
									if (id != null && !id.equals("")) {
										if (ticket.getCrmSiebelRenditionCoupons() != null
												&& ticket.getCrmSiebelRenditionCoupons().size() > 0) {
											for (int cs = 0; cs < ticket.getCrmSiebelRenditionCoupons().size(); cs++) {
												CrmCouponSiebel coupon = (CrmCouponSiebel) ticket
														.getCrmSiebelRenditionCoupons().get(cs);
												if (coupon.getIdOferta().equals(id)) {
													coupon.setConsumed(true);
													break;
												}
											}
										}
										if (ticket.getCrmLoyaltyRenditionCoupons() != null
												&& ticket.getCrmLoyaltyRenditionCoupons().size() > 0) {
											for (int cl = 0; cl < ticket.getCrmLoyaltyRenditionCoupons().size(); cl++) {
												CrmCouponLoyalty coupon = (CrmCouponLoyalty) ticket
														.getCrmLoyaltyRenditionCoupons().get(cl);
												if (coupon.getProductNumber().equals(id)) {
													coupon.setConsumed(true);
													break;
												}
											}
										}
									}
								}
							} catch (PromoClientException e) {
								logger.error("Error PromoClientException: " + e, e);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns barcodes, not coupon objects, and leaves out tentative coupons, which
	 * getNotConsumedCoupons keeps. The result is a new list, empty for null or empty input, so the
	 * caller's addAll calls append into it without touching the ticket's lists.
	 */
	private List getNotConsumedBarcodeCoupons(List crmRenditionCoupons) {
		List notConsumedBarcodeCoupons = new ArrayList();
		if (crmRenditionCoupons != null && crmRenditionCoupons.size() > 0) {
			Iterator i = crmRenditionCoupons.iterator();
			while (i.hasNext()) {
				AbstractCrmCoupon coupon = (AbstractCrmCoupon) i.next();
				if (!coupon.isConsumed() && !coupon.isTentative()) {
					notConsumedBarcodeCoupons.add(coupon.getCouponBarCode());
				}
			}
		}
		return notConsumedBarcodeCoupons;
	}
	
	/**
	 * Returns the coupon objects themselves in a new list, empty for null or empty input.
	 * Tentative coupons are included.
	 */
	private List getNotConsumedCoupons(List crmRenditionCoupons) {
		List notConsumedCoupons = new ArrayList();
		if (crmRenditionCoupons != null && crmRenditionCoupons.size() > 0) {
			Iterator i = crmRenditionCoupons.iterator();
			while (i.hasNext()) {
				AbstractCrmCoupon coupon = (AbstractCrmCoupon) i.next();
				if (!coupon.isConsumed()) {
					notConsumedCoupons.add(coupon);
				}
			}
		}
		return notConsumedCoupons;
	}

}
