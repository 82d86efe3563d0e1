/*
 * Turns the promotion option chosen for a customer order into entries on the transaction and its
 * line items. doIt picks an option from the context's "promoOptions" list and hands each of its
 * promotions to processBenefits, which routes every benefit by its type string. Price-change,
 * coupon and discount-type tender benefits all end in addMonetaryBenefit, which writes per-line
 * discounts and the running transaction total. Loyalty benefits attach to lines, while payment
 * plans, gifts and coupons go into transaction lists. Lines are matched to response lines by
 * sequence number.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the benefits of the selected promotion option to the customer order transaction.
 */
public class ApplyBenefitsForCustomerOrderRule extends BusinessAbstractRule implements Rule {

    final static Logger logger = LoggerFactory.getLogger(ApplyBenefitsRule.class);

    public String doIt(Context context) {

        // Checks that the context holds a CustomerOrderControlTransaction under "transaction"
        // before the cast below.
        new ContextAssertions(context).mandatory("transaction", CustomerOrderControlTransaction.class);

        CustomerOrderControlTransaction customerOrderControlTransaction =
                (CustomerOrderControlTransaction) context.get("transaction");
        customerOrderControlTransaction.clearPromotion();

        List promoOptions = (List) context.get("promoOptions");

        // A missing or empty option list leaves the transaction with no selected option (the else
        // branch below) and no benefits applied.
        if (promoOptions != null && promoOptions.size() > 0) {
            Integer promoOptionSelected = (Integer) context.get("promoOptionSelected");

            // Only an index inside the list is kept; anything else, including a missing value,
            // becomes null and then 0 below, so with three options a selection of 5 or -1 falls
            // back to the first option.
            if (promoOptionSelected != null
                    && promoOptionSelected.intValue() >= 0
                    && promoOptionSelected.intValue() < promoOptions.size()) {
                customerOrderControlTransaction.setPromoOptionSelected(promoOptionSelected);
            }
            else {
                customerOrderControlTransaction.setPromoOptionSelected(null);
            }
            if (customerOrderControlTransaction.getPromoOptionSelected() == null
                    || customerOrderControlTransaction.getPromoOptionSelected().intValue() >= promoOptions.size()) {
                customerOrderControlTransaction.setPromoOptionSelected(0);
            }

            // Agrego los beneficios a la transaccion
            IOption option = (IOption) promoOptions.get(customerOrderControlTransaction.getPromoOptionSelected());
            List<IPromotion> promotions = option.getPromotions();

            // Every promotion in the chosen option contributes its benefits, and their monetary
            // amounts pile up on the same transaction total.
            for (IPromotion promotion : promotions) {
                processBenefits(customerOrderControlTransaction, promotion, context);
            }

        }
        else {
            customerOrderControlTransaction.setPromoOptionSelected(null);
        }
        return null;
    }

    /**
     * Dispatches each benefit on its exact type string; a type not listed here is ignored without
     * any error.
     */
    private void processBenefits(CustomerOrderControlTransaction customerOrderControlTransaction,
                                 IPromotion promotion, Context context) {
        List<IBenefit> benefits = promotion.getBenefits();
        for (IBenefit benefit : benefits) {
            String benefitType = benefit.getBenefitType();
            if (benefitType.equals("PaymentPlanBenefit")) {
                customerOrderControlTransaction.getPromoPaymentPlans().add(benefit);
            }
            else if (benefitType.equals("PercentageDiscount")
                    || benefitType.equals("FixedDiscount")
                    || benefitType.equals("NewPrice")) {
                addMonetaryBenefit(benefit, customerOrderControlTransaction, promotion);
            }
            else if (benefitType.equals("GiftBenefit")) {
                customerOrderControlTransaction.getPromoGifts().add(benefit);
            }
            else if (benefitType.equals("CouponBenefit")) {
                customerOrderControlTransaction.getPromoCoupons().add(benefit);
            }
            else if (benefitType.equals("LoyaltyBenefit") || benefitType.equals("FactorLoyaltyBenefit")) {
                addLoyaltyBenefit(benefit, customerOrderControlTransaction);
            }
            else if (benefitType.equals("CouponFixedDiscount")) {
                addCouponMonetaryBenefit(benefit, customerOrderControlTransaction, promotion, context);
            }
            else if (benefitType.equals("TenderDiscountBenefit")) {
                addTenderBenefit(benefit, customerOrderControlTransaction, promotion);
            }
        }
    }

    /**
     * Attaches the same benefit object to the loyalty list of every line item whose sequence
     * matches an applied line; no amount is computed here.
     */
    private void addLoyaltyBenefit(IBenefit benefit, CustomerOrderControlTransaction customerOrderControlTransaction) {
        List<IResponseLine> responseLines = benefit.getAppliedLines();
        for (IResponseLine responseLine : responseLines) {
            CustomerOrderControlTransactionLineItem lineItem =
                    customerOrderControlTransaction.getCustomerOrderControlTransactionLineItem(responseLine.getSequence());
            lineItem.getLoyaltyBenefits().add(benefit);
        }
    }

    /**
     * For each matched line, links the coupon to the line and stores the signed "value" attribute
     * as the line's coupon discount, replacing any earlier value. It then runs the ordinary
     * monetary path, so the same benefit also counts toward the line and transaction promo totals.
     */
    private void addCouponMonetaryBenefit(IBenefit benefit,
                                          CustomerOrderControlTransaction customerOrderControlTransaction,
                                          IPromotion promotion,
                                          Context context) {
        List<IResponseLine> responseLines = benefit.getAppliedLines();
        DecimalNumber totalCouponDiscount = DecimalNumber.ZERO;
        for (IResponseLine responseLine : responseLines) {
            CustomerOrderControlTransactionLineItem lineItem =
                    customerOrderControlTransaction.getCustomerOrderControlTransactionLineItem(responseLine.getSequence());
            // Applied lines with no matching line item are skipped, so neither the coupon link nor
            // the discount is recorded for them.
            if (lineItem == null) {
                continue;
            }

            setRedeemCouponBidirectionalAssociation(customerOrderControlTransaction, promotion, lineItem);

            try {
                DecimalNumber couponDiscount;
                String value = (String) responseLine.getAttributeValueByName("value");
                couponDiscount = new DecimalNumber(value);
                // The amount turns negative when a line is both returned and void, or neither: a
                // plain sold line with value "10" stores -10, while a line that is only returned
                // or only void keeps +10.
                if (lineItem.isReturned() && lineItem.isVoid() || (!lineItem.isReturned() && !lineItem.isVoid())) {
                    couponDiscount = couponDiscount.negate();
                }
                lineItem.setDiscountCouponsTotal(couponDiscount);
                totalCouponDiscount = totalCouponDiscount.add(couponDiscount);
            }
            catch (PromoClientException e) {
                // A failure to read the attribute is only logged; the coupon link made above
                // stays, and the loop goes on with the next line.
                logger.error(e.getMessage(), e);
            }
        }
        addMonetaryBenefit(benefit, customerOrderControlTransaction, promotion);
    }

    /**
     * For each condition participant of line type "coupon", finds the redeemed coupon ticket by
     * that participant's sequence and records the link on both sides: the coupon gets the order
     * line and the line gets the coupon.
     */
    protected void setRedeemCouponBidirectionalAssociation(CustomerOrderControlTransaction customerOrderControlTransaction,
                                                           IPromotion promotion,
                                                           CustomerOrderControlTransactionLineItem lineItem) {
        List<IResponseLine> conditionParticipants = promotion.getConditionParticipants();
        if (conditionParticipants != null && !conditionParticipants.isEmpty()) {
            Iterator itConditionParticipants = conditionParticipants.iterator();
            while (itConditionParticipants.hasNext()) {
                IResponseLine line = (IResponseLine) itConditionParticipants.next();
                if ("coupon".equals(line.getLineType())) {
                    CouponRedeemTicket redeemCoupon =
                            customerOrderControlTransaction.getRedeemCouponByPromoSequence(line.getSequence());
                    redeemCoupon.getCoupon().addAppliedCustomerOrderLineItem(lineItem);
                    lineItem.addAppliedCoupon(redeemCoupon);
                }
            }
        }
    }

    /**
     * Starts from the transaction's current promo discount total, or zero if unset, so benefits
     * processed one after another in the same run add up rather than overwrite. For each matched
     * line it records an ItemBenefit, signs its value with the same returned/void rule as the
     * coupon path, and adds it to the line's promo total. The new transaction total is stored
     * once, at the end.
     */
    private void addMonetaryBenefit(IBenefit benefit,
                                    CustomerOrderControlTransaction customerOrderControlTransaction,
                                    IPromotion promotion) {

        String promoId = promotion.getId();
        DecimalNumber totalPromo;
        if (customerOrderControlTransaction.getPromoDiscountTotal() != null) {
            totalPromo = customerOrderControlTransaction.getPromoDiscountTotal();
        }
        else {
            totalPromo = DecimalNumber.ZERO;
        }

        List<IResponseLine> responseLines = benefit.getAppliedLines();

        for (IResponseLine responseLine : responseLines) {
            CustomerOrderControlTransactionLineItem lineItem =
                    customerOrderControlTransaction.getCustomerOrderControlTransactionLineItem(responseLine.getSequence());
            if (lineItem == null) {
                continue;
            }

            try {
                ItemBenefit itemBenefit = new ItemBenefit(promoId, benefit, responseLine, promotion.getNro());
                lineItem.getPromocionesTemporales().add(itemBenefit);
                DecimalNumber promoDiscount = itemBenefit.getValue();

                if (lineItem.isReturned() && lineItem.isVoid() || (!lineItem.isReturned() && !lineItem.isVoid())) {
                    promoDiscount = promoDiscount.negate();
                }

                lineItem.setDiscountPromoTotal(lineItem.getDiscountPromoTotal().add(promoDiscount));
                totalPromo = totalPromo.add(promoDiscount);

            }
            catch (PromoClientException e) {
                // A line whose ItemBenefit cannot be built or valued is logged and left out of
                // both totals.
                logger.error(e.getMessage(), e);
            }
        }
        customerOrderControlTransaction.setPromoDiscountTotal(totalPromo);
    }


    /**
     * Reads "percenttype": "discount" is applied like any monetary benefit, "surcharge" stores the
     * "benefitedamount" value on the transaction under "surchargeItemAmount", and any other value
     * changes nothing.
     */
    private void addTenderBenefit(IBenefit benefit,
                                  CustomerOrderControlTransaction customerOrderControlTransaction,
                                  IPromotion promotion) {

        try {
            IAttribute percentType = benefit.getAttributeValueByName("percenttype");
            if ("discount".equals(percentType.getValue())) {
                addMonetaryBenefit(benefit, customerOrderControlTransaction, promotion);
            }
            else if ("surcharge".equals(percentType.getValue())) {
                IAttribute amount = benefit.getAttributeValueByName("benefitedamount");
                customerOrderControlTransaction.set("surchargeItemAmount", new DecimalNumber(amount.getValue()));
            }
        }
        catch (PromoClientException e) {
            // An unreadable attribute or amount is logged, and the tender benefit is skipped.
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
    }

}
