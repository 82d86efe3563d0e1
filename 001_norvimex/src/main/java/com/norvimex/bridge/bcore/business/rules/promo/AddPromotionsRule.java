/*
 * Applies a promotion engine result to a transaction. processBenefits walks each benefit of a
 * promotion. Item discount types go through processResponseLine, which for each applied line
 * builds a PromotionPriceModifier and a Discount, lowers that line's extended price and attaches
 * both. Coupon and gift benefits become CouponIssuedTicket and GiftTicket records. Subclasses
 * supply the abstract hooks that map a line sequence number to a concrete line in their kind of
 * transaction. A PromoClientException is logged or swallowed for the benefit or line where it
 * occurs.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.GiftTicket;
import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This rule adds calculated promos to a transaction.
 */

public abstract class AddPromotionsRule extends BusinessAbstractRule implements Rule {

    /**
     * Shared by subclasses through package access; used only to log PromoClientException in this
     * class.
     */
    final static Logger logger = Logger.getLogger(AddPromotionsRule.class);

    /**
     * Set the Redeem Coupon BidirectionalAssociation.
     */
    protected void setRedeemCouponBidirectionalAssociation(Transaction transaction, IPromotion promotion, int promoSequence) {

        // Condition participants are the response lines that satisfied the promotion's condition;
        // each one typed "coupon" is passed to processRedeemCoupon under its own sequence, and
        // lines of any other type are ignored.
        List conditionParticipants = promotion.getConditionParticipants();

        if (conditionParticipants != null) {
            for (Iterator itConditionParticipants = conditionParticipants.iterator(); itConditionParticipants.hasNext();) {

                IResponseLine line = (IResponseLine) itConditionParticipants.next();

                if (line != null) {

                    String type = line.getLineType();
                    // The null check comes before equals, so a line without a type is skipped
                    // instead of failing.
                    if (type != null && type.equals("coupon")) {
                        this.processRedeemCoupon(line.getSequence(), transaction);
                    }
                }
            }
        }
    }

    /**
     * The benefits list is iterated without a null check, so promotion.getBenefits() must return a
     * list.
     */
    protected void processBenefits(Transaction transaction, IPromotion promotion, Context context) {
        List benefits = promotion.getBenefits();

        for (Iterator i = benefits.iterator(); i.hasNext();) {
            IBenefit benefit = (IBenefit) i.next();
            String strBenefitType = benefit.getBenefitType();
            IAttribute attribute = null;
            try {
                // percenttype is read for every benefit because a TenderDiscountBenefit counts as
                // an item discount only when percenttype is "discount"; any other tender discount,
                // like Loyalty and FactorLoyalty benefits, falls into an empty branch and changes
                // nothing.
                attribute = benefit.getAttributeValueByName("percenttype");
                // Just Item Collection Lines (should) execute this code
                if (strBenefitType.equals("PercentageDiscount") ||
                    strBenefitType.equals("FixedDiscount") ||
                    strBenefitType.equals("NewPrice") ||
                    strBenefitType.equals("CouponFixedDiscount") ||
                    (strBenefitType.equals("TenderDiscountBenefit") && attribute != null && "discount".equals(attribute.getValue()))
                ) {
                    List appliedLines = benefit.getAppliedLines();
                    for (Iterator j = appliedLines.iterator(); j.hasNext();) {
                        IResponseLine responseLine = (IResponseLine) j.next();
                        // Each applied line gets its own price modifier and discount, with the
                        // amount taken from that line's "value" attribute.
                        processResponseLine(responseLine, strBenefitType, transaction, benefit, promotion, context);
                    }
                    // Just non Item Collection Lines (should) execute this code
                } else if (strBenefitType.equals("CouponBenefit")) {
                    // Coupon and gift benefits are not tied to price changes, so only the
                    // promotion number is passed along.
                    addCouponBenefit(benefit, transaction, promotion.getNro());
                } else if (strBenefitType.equals("GiftBenefit")) {
                    addGiftBenefit(benefit, transaction, promotion.getNro());
                } else if (strBenefitType.equals("LoyaltyBenefit")) {
                } else if (strBenefitType.equals("FactorLoyaltyBenefit")) {
                } else {
                }

            } catch (PromoClientException e1) {
                // The exception ends only the current benefit; lines already changed for it stay
                // changed, and the loop goes on with the next benefit.
                logger.error(e1);
            }
        }
    }

    /**
     * Fills the modifier from benefit attributes: TLOGMessage serves as promotion ID, TLOG message
     * and reason text. Percentage and tender discounts get type PER, fixed and coupon fixed
     * discounts get AMT, and both use action SB. Any other type is handled as a new price and gets
     * no type.
     */
    protected void populatePriceModifier(IPromotion selectedPromotion, IBenefit benefit,
                                         String strBenefitType, DecimalNumber promoDiscount, PromotionPriceModifier priceModifier)
            throws PromoClientException {
        priceModifier.setMethodCode("PM");
        priceModifier.setReason("PM");
        priceModifier.setAmount(promoDiscount);

        String value;
        IAttribute attribute = benefit.getAttributeValueByName("baseAmount");
        DecimalNumber previousPrice = new DecimalNumber(attribute.getValue());
        priceModifier.setPreviousPrice(previousPrice);
        attribute = benefit.getAttributeValueByName("TLOGMessage");
        String tlogMessage = attribute.getValue();
        priceModifier.setPromotionID(tlogMessage);
        priceModifier.setTlogMessage(tlogMessage);
        attribute = benefit.getAttributeValueByName("displayMessage");
        value = attribute.getValue();
        priceModifier.setDisplayMessage(value);
        attribute = benefit.getAttributeValueByName("printerMessage");
        value = attribute.getValue();
        priceModifier.setPrinterMessage(value);
        priceModifier.setReasonText(tlogMessage);
        if (strBenefitType.equals("PercentageDiscount")) {
            attribute = benefit.getAttributeValueByName("discountPercentage");
            value = attribute.getValue();
            priceModifier.setPercent(new DecimalNumber(value));
            priceModifier.setAction("SB");
            priceModifier.setType("PER");
        } else if (strBenefitType.equals("TenderDiscountBenefit")) {
            attribute = benefit.getAttributeValueByName("percent");
            value = attribute.getValue();
            priceModifier.setPercent(new DecimalNumber(value));
            priceModifier.setAction("SB");
            priceModifier.setType("PER");
        } else if (strBenefitType.equals("FixedDiscount") || strBenefitType.equals("CouponFixedDiscount")) {
            priceModifier.setAction("SB");
            priceModifier.setType("AMT");
        } else {
            attribute = benefit.getAttributeValueByName("newPrice");
            DecimalNumber newPrice = new DecimalNumber(attribute.getValue());
            priceModifier.setNewPrice(newPrice);
            // The action is chosen by comparing against the base amount: base 100 and new price 80
            // gives SB, while new price 120 (or 100) gives AD.
            if (newPrice.less(previousPrice)) {
                priceModifier.setAction("SB");
            } else {
                priceModifier.setAction("AD");
            }
        }
        priceModifier.setPromotionNumber(selectedPromotion.getNro());
        priceModifier.setBenefitNumber(benefit.getAttributeValueByName("nro").getValue());
        priceModifier.setAccount(benefit.getAttributeValueByName("account").getValue());
    }

    /**
     * Fills the discount for the line at promoSequence. It runs before addDiscount, so the index
     * is the current discount count plus one, e.g. 1 for a line with no discounts yet.
     */
    protected void populateDiscount(Transaction transaction, IPromotion selectedPromotion, IBenefit benefit,
                                    String strBenefitType, int promoSequence, DecimalNumber promoDiscount, Discount discount)
            throws PromoClientException {
        discount.setPromo(true);
        discount.setIndex(getNumberOfDiscounts(promoSequence, transaction) + 1);
        discount.setDiscount(promoDiscount);

        discount.setSourceBenefit(benefit);
        discount.setPromotion(selectedPromotion);

        // Net, VAT, internal tax and gross amounts are split out only for a Ticket; for other
        // transaction types those fields are not set here.
        if (transaction instanceof Ticket) {
            final Ticket tran = (Ticket) transaction;
            final ItemTicket itemTicket = tran.getItemTicket(promoSequence);

            final DiscountCalculationData discountCalculationData = DiscountTaxesUtils.calculateDiscountTaxes(itemTicket, discount.getDiscount(), false);

            discount.setNetAmount(discountCalculationData.netValue);
            discount.setVatAmount(discountCalculationData.priceIvaAmount);
            discount.setTaxAmount(discountCalculationData.internalTaxes);
            discount.setGrossAmount(discountCalculationData.grossAmount);
        }

        IAttribute attribute = benefit.getAttributeValueByName("baseAmount");
        String value = attribute.getValue();

        discount.setBaseAmount(new DecimalNumber(value));
        // Percentage and tender discounts are type 2 and copy the percent from the benefit; every
        // other type is type 1 and derives its percent from the amounts.
        if (benefit.getBenefitType().equals("PercentageDiscount")) {
            discount.setType(2);
            attribute = benefit.getAttributeValueByName("discountPercentage");
            value = attribute.getValue();
            discount.setPercent(new DecimalNumber(value));
        } else if (strBenefitType.equals("TenderDiscountBenefit")) {
            discount.setType(2);
            attribute = benefit.getAttributeValueByName("percent");
            value = attribute.getValue();
            discount.setPercent(new DecimalNumber(value));
        } else {
            discount.setType(1);
            // Derived percent is discount / base * 100; e.g. discount 15 on base 60 gives 25. abs
            // keeps it positive if the discount is negative.
            DecimalNumber percentage = discount.getDiscount().div(discount.getBaseAmount()).mul(DecimalNumber.HUNDRED);
            discount.setPercent(percentage.abs());
        }
    }

    /**
     * Applies one applied line: reads the discount amount, builds the modifier and discount with
     * the amount as given, then subtracts it from the line's extended price and attaches both
     * records.
     */
    protected void processResponseLine(IResponseLine responseLine, String strBenefitType,
                                       Transaction transaction, IBenefit benefit, IPromotion promotion, Context context) {
        DecimalNumber promoDiscount;
        final int promoSequence = responseLine.getSequence();
        // For a coupon fixed discount, the redeemed coupon lines are linked before any pricing is
        // done.
        if (strBenefitType.equals("CouponFixedDiscount")) {
            setRedeemCouponBidirectionalAssociation(transaction, promotion, promoSequence);
        }
        try {
            String value = (String) responseLine.getAttributeValueByName("value");
            promoDiscount = new DecimalNumber(value);

            // The amount's scale is set before it is copied into the modifier and discount, so all
            // three records hold the same rounded value.
            promoDiscount = promoDiscount.newScale();

            PromotionPriceModifier priceModifier = new PromotionPriceModifier();
            populatePriceModifier(promotion, benefit, strBenefitType, promoDiscount, priceModifier);

            Discount discount = new Discount();
            populateDiscount(transaction, promotion, benefit, strBenefitType, promoSequence, promoDiscount, discount);

            // The sign is flipped only after both records are filled, so they keep the unsigned
            // amount while the price update uses the negative.
            promoDiscount = promoDiscount.negate();

            // Update price/extended price
            DecimalNumber extendedPrice = getExtendedPrice(promoSequence, transaction);
            // For a line whose extended price is already negative, the amount is added back as
            // positive, so the magnitude still shrinks: extended -50 with value 10 becomes -40,
            // while extended 50 becomes 40.
            if (extendedPrice.less(DecimalNumber.ZERO)) {
                promoDiscount = promoDiscount.abs();
            }

            // getExtendedPrice has to be read before this update, and getNumberOfDiscounts was
            // read in populateDiscount before addDiscount runs here.
            setExtendedPrice(extendedPrice.add(promoDiscount), promoSequence, transaction);
            addDiscount(discount, promoSequence, transaction);
            addPriceModifier(priceModifier, promoSequence, transaction);
        } catch (PromoClientException e) {
            logger.error(e);
        }
    }

    /**
     * Hooks resolve promoSequence to a line in the concrete transaction; every method that works
     * on a line goes through them.
     */
    protected abstract void processRedeemCoupon(int promoSequence, Transaction transaction);

    protected abstract int getNumberOfDiscounts(int promoSequence, Transaction transaction);

    protected abstract boolean isReturned(int promoSequence, Transaction transaction);

    protected abstract boolean isVoid(int promoSequence, Transaction transaction);

    protected abstract DecimalNumber getExtendedPrice(int promoSequence, Transaction transaction);

    protected abstract void setExtendedPrice(DecimalNumber amount, int promoSequence, Transaction transaction);

    protected abstract void addDiscount(Discount discount, int promoSequence, Transaction transaction);

    protected abstract void addPriceModifier(PromotionPriceModifier priceModifier, int promoSequence, Transaction transaction);

    //	<editor-fold desc="Coupon Methods">
    public void addCouponBenefit(IBenefit benefit, Transaction transaction, String promotionNumber) {
        // The coupon is built from benefit attributes; it is registered through addIssuedCoupon
        // only if every required attribute read succeeds.
        CouponIssuedTicket coupon = new CouponIssuedTicket();

        try {
            coupon.setBaseAmount(benefit.getAttributeValueByName("baseAmount").getValue());
            coupon.setCouponId(benefit.getAttributeValueByName("couponId").getValue());
            coupon.setQty(benefit.getAttributeValueByName("qty").getValue());
            coupon.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
            coupon.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
            coupon.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());

            // Amount is baseAmount * qty / 100, e.g. base 500 and qty 10 gives 50.
            DecimalNumber couponAmount = getCouponAmount(coupon.getBaseAmount(), coupon.getQty());
            if (couponAmount != null) {
                coupon.setAmount(couponAmount);
            }
            // Validity is optional: any exception while reading it leaves the coupon without a
            // validity and does not stop the issue.
            try {
                coupon.setValidity(benefit.getAttributeValueByName("validity").getValue());
            } catch (Exception e) {
            }
            List appliedLines = benefit.getAppliedLines();
            // Each applied line is recorded as an item that generated the coupon, by its sequence
            // number.
            for (Iterator j = appliedLines.iterator(); j.hasNext();) {
                IResponseLine responseLine = (IResponseLine) j.next();
                int itemSequence = responseLine.getSequence();
                addGeneratorItem(coupon, itemSequence, transaction);
            }
            coupon.setPromotionNumber(promotionNumber);
            coupon.setBenefitNumber(benefit.getAttributeValueByName("nro").getValue());
            // Issued last, after generator items and numbers are set; a PromoClientException
            // earlier skips issuing this coupon without logging.
            addIssuedCoupon(coupon, transaction);
        } catch (PromoClientException e) {
            // Cannot get coupon attributes
        }
    }

    protected abstract void addIssuedCoupon(CouponIssuedTicket couponIssuedTicket, Transaction transaction);

    protected abstract void addGeneratorItem(CouponIssuedTicket coupon, int itemSequence, Transaction transaction);

    public void addGiftBenefit(IBenefit benefit, Transaction transaction, String promotionNumber) {
        // Unlike coupons, gifts have no amount or generator items; the gift is handed to addGift
        // only after all attributes are read.
        GiftTicket gift = new GiftTicket();

        try {
            gift.setGiftType(benefit.getAttributeValueByName("baseAmount").getValue());
            gift.setGiftId(benefit.getAttributeValueByName("giftId").getValue());
            gift.setQty(benefit.getAttributeValueByName("qty").getValue());
            gift.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
            gift.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
            gift.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
            gift.setPromotionNumber(promotionNumber);
            gift.setBenefitNumber(benefit.getAttributeValueByName("nro").getValue());
            // A PromoClientException on any attribute above drops this gift silently.
            addGift(transaction, gift);
        } catch (PromoClientException e) {
            // Cannot get gift attributes
        }
    }

    protected abstract void addGift(Transaction transaction, GiftTicket gift);

    /**
     * Returns zero when either string is null; the strings are parsed with Double.valueOf.
     */
    private DecimalNumber getCouponAmount(String baseAmountStr, String qtyStr) {

        double amount = 0.0;
        if (baseAmountStr != null && qtyStr != null) {
            double baseAmount = Double.valueOf(baseAmountStr).doubleValue();
            double qty = Double.valueOf(qtyStr).doubleValue();
            // percent
            amount = baseAmount * qty / 100;
        }

        return new DecimalNumber(amount);
    }
//		</editor-fold>

}
