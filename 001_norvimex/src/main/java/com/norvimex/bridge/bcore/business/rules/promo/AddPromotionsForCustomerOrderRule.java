/*
 * Applies the benefits of the promotion option chosen for a customer order control transaction,
 * and supplies the per-line hooks that the inherited benefit processing of AddPromotionsRule can
 * call. doIt takes the transaction and the promotion options from the context, picks the option at
 * the transaction's selected index and passes each of its promotions to processBenefits. Most
 * hooks find the target line by its promotion sequence through getCoctLineItem and read or change
 * that line. addIssuedCoupon and addGift work on the transaction itself.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.GiftTicket;
import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public class AddPromotionsForCustomerOrderRule extends AddPromotionsRule {

	public String doIt(Context context) {

		// Obtiene las promociones aplicables del contexto
		CustomerOrderControlTransaction transaction = ((CustomerOrderControlTransaction)context.get("transaction"));
		List promoOptions = (List) context.get("promoOptions");
		
		// Nothing is applied unless options exist and one has been selected; in every case doIt
		// returns null.
		if(promoOptions != null && promoOptions.size() > 0 && transaction.getPromoOptionSelected() != null) {		
			Integer promoOptionSelected = transaction.getPromoOptionSelected();
			
			// The selected value is a zero-based position in the options list, so a selection of 1
			// takes the second option; a value outside the list makes List.get throw
			// IndexOutOfBoundsException.
			IOption promoOption = (IOption) promoOptions.get(promoOptionSelected);
			
			List promotions = promoOption.getPromotions();
			
			// Agrega cada beneficio de cada promocion
			Iterator i = promotions.iterator();
			while (i.hasNext()) {
				IPromotion promotion = (IPromotion)i.next();						
								
				// Promotions are handed over one at a time, in the order the option lists them.
				processBenefits(transaction, promotion, context);
			}			
		}
	
		return null;
	}

	/**
	 * Actualiza el CustomerOrderLineItem en el caso de cupones redimidos.
	 * @param promoSequence
	 * @param transaction
	 */
	protected void processRedeemCoupon(int promoSequence, Transaction transaction) {	
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) transaction;
		CustomerOrderControlTransactionLineItem coctLineItem = this.getCoctLineItem(promoSequence, transaction);

		// Actualiza el ticket
		CouponRedeemTicket redeemCoupon = coct.getRedeemCouponByPromoSequence(promoSequence);
		// Coupon and line are linked both ways: the redeemed coupon's coupon records the line, and
		// the line records the redeem ticket found under the same sequence.
		redeemCoupon.getCoupon().addAppliedCustomerOrderLineItem(coctLineItem);
		coctLineItem.addAppliedCoupon(redeemCoupon);		
	}

	@Override
	protected int getNumberOfDiscounts(int promoSequence, Transaction transaction) {
		
		CustomerOrderControlTransactionLineItem coctLineItem = this.getCoctLineItem(promoSequence, transaction); 
		
		// Counts only the discounts already on this line, not those of the whole order.
		return coctLineItem.getDiscounts().size();
	}
	
	@Override
	protected boolean isReturned(int promoSequence, Transaction transaction) {
		CustomerOrderControlTransactionLineItem coctLineItem = this.getCoctLineItem(promoSequence, transaction); 
		
		return coctLineItem.isReturned();
	}
	
	@Override
	protected boolean isVoid(int promoSequence, Transaction transaction) {
		CustomerOrderControlTransactionLineItem coctLineItem = this.getCoctLineItem(promoSequence, transaction); 
		
		return coctLineItem.isVoid();
	}

	@Override
	protected DecimalNumber getExtendedPrice(int sequence, Transaction transaction) {
		return this.getCoctLineItem(sequence, transaction).getExtendedPrice();
	}
	
	@Override
	protected void addDiscount(Discount discount, int sequence, Transaction transaction) {
		this.getCoctLineItem(sequence, transaction).addDiscount(discount);
	}
	
	@Override
	protected void addPriceModifier(PromotionPriceModifier priceModifier, int sequence, Transaction transaction) {
		this.getCoctLineItem(sequence, transaction).addPriceModifier(priceModifier);
	}


	@Override
	protected void setExtendedPrice(DecimalNumber extendedPrice, int sequence, Transaction transaction) {
		this.getCoctLineItem(sequence, transaction).setExtendedPrice(extendedPrice);
	}

	@Override
	protected void addGeneratorItem(CouponIssuedTicket coupon, int sequence, Transaction transaction) {
		
		CustomerOrderControlTransactionLineItem coctLineItem = this.getCoctLineItem(sequence, transaction);
		// As with redeemed coupons, the issued coupon and the line that generated it each get a
		// reference to the other.
		coupon.addGeneratorsCustomerOrderLineItem(coctLineItem);
		coctLineItem.addGeneratedCoupon(coupon);
	}

	@Override
	protected void addIssuedCoupon(CouponIssuedTicket coupon, Transaction transaction) {
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) transaction;
		coct.addIssuedCoupon(coupon);
	}

	@Override
	protected void addGift(Transaction transaction, GiftTicket gift) {
		
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) transaction;
		coct.getPromoGifts().add(gift);
	}

	
	/**
	 * Casts to CustomerOrderControlTransaction, so any other transaction type makes every hook
	 * that uses this helper throw ClassCastException.
	 */
	private CustomerOrderControlTransactionLineItem getCoctLineItem(int promoSequence, Transaction transaction) {
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) transaction;
		CustomerOrderControlTransactionLineItem coctLineItem = coct.getCustomerOrderControlTransactionLineItem(promoSequence);
		
		return coctLineItem;
	}


}
