/*
 * Applies the promotions of the operator's chosen promo option to a ticket's items as discounts
 * and price modifiers. doIt picks the ticket, which is the session's ticket or the context's
 * ticket when isSplitTrx is set. It strips earlier promo discounts and promotion price modifiers
 * from every item, then sends each promotion not listed in tentativePromotionsList to
 * processBenefits. processBenefits routes monetary benefits line by line to processResponseLine,
 * which may skip or cap the discount, then lowers the item's extended price and attaches a
 * Discount and a PromotionPriceModifierLiverpool. The small helpers locate items by sequence and
 * do nothing when no item matches.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.promo.AddPromotionsForTicketRule;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.CouponIssuedTicket;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.PromotionPriceModifier;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PromotionPriceModifierLiverpool;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddPromotionsForTicketLiverpoolRule extends AddPromotionsForTicketRule{
    final static Logger logger = LoggerFactory.getLogger(AddPromotionsForTicketLiverpoolRule.class);
    /**
     * Always returns null and changes the ticket in place. Nothing happens for a non-Ticket
     * transaction, a contingency ticket, missing or empty promo options, or a ticket with no
     * selected option.
     */
    public String doIt(Context context) {
        OperatorSession session = (OperatorSession)context.get("session");
        // May be null; then every promotion is applied, and a warning is logged once per
        // promotion.
        List tentativePromotions = (List)context.get("tentativePromotionsList");
        if (session.getSerializedTransaction().getTransaction() instanceof Ticket) {
            Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();
            //En una transaccion separada se usa el ticket del contexto
            if(context!=null) {
                boolean isSplitTrx = context.getBool("isSplitTrx",false);
                if(isSplitTrx){
                    // In a split transaction the context's ticket is processed instead of the
                    // session's, so discounts land on that ticket.
                    ticket = (Ticket) context.get("transaction");
                }
            }
            if (!ticket.getContigencyFlag()) {
                List promoOptions = session.getPromoOptions();
                if (promoOptions != null && promoOptions.size() > 0 && ticket.getPromoOptionSelected() != null) {
                    Integer promoOptionSelected = ticket.getPromoOptionSelected();
                    // The selected value is a zero-based index into the session's options list;
                    // for example, 1 picks the second option.
                    IOption promoOption = (IOption)promoOptions.get(promoOptionSelected);
                     List promotions = promoOption.getPromotions();
                     Iterator i = promotions.iterator();

                        // Runs before any promotion is applied, so running the rule again replaces
                        // promo discounts rather than stacking them. Non-promo discounts and other
                        // kinds of price modifiers stay.
                        clearDiscounts(ticket);
                        while(i.hasNext()) {
                            IPromotion promotion = (IPromotion)i.next();
                            //Las promociones incluidas en tentativePromotions no se aplican
                            if(tentativePromotions!=null && tentativePromotions.contains(promotion.getId())){
                                continue;
                            }else if(tentativePromotions==null){
                                logger.warn("No se procesó regla de tentativePromotions.");
                            }
                            this.processBenefits(ticket, promotion, context);
                        }

                }
            }
        }
        return null;
    }

    /**
     * Handles one promotion's benefits in order. The one EvaluateCombos instance is shared by
     * every response line of this promotion.
     */
    protected void processBenefits(Transaction transaction, IPromotion promotion, Context context) {
        List benefits = promotion.getBenefits();
        Iterator i = benefits.iterator();
        EvaluateCombos combos=new EvaluateCombos();
        while(i.hasNext()) {
            IBenefit benefit = (IBenefit)i.next();
            String strBenefitType = benefit.getBenefitType();
            IAttribute attribute =null;
            try {
                // percenttype is optional: a failed lookup is logged at debug and leaves attribute
                // null, which only matters for TenderDiscountBenefit.
                attribute = benefit.getAttributeValueByName("percenttype");
            }catch( PromoClientException e){
                logger.debug(e.getMessage());
            }
            // Monetary types go to the else branch: PercentageDiscount, FixedDiscount, NewPrice,
            // CouponFixedDiscount, and TenderDiscountBenefit only when percenttype is "discount".
            // Of the rest, only CouponBenefit and GiftBenefit are handled; any other type,
            // including a TenderDiscountBenefit with another or no percenttype, is ignored.
            if (!strBenefitType.equals("PercentageDiscount") && !strBenefitType.equals("FixedDiscount") && !strBenefitType.equals("NewPrice") && !strBenefitType.equals("CouponFixedDiscount") &&
                    (!strBenefitType.equals("TenderDiscountBenefit") || attribute == null || !"discount".equals(attribute.getValue()))) {
                if (strBenefitType.equals("CouponBenefit")) {
                    this.addCouponBenefit(benefit, transaction, promotion.getNro());
                } else if (strBenefitType.equals("GiftBenefit")) {
                    this.addGiftBenefit(benefit, transaction, promotion.getNro());
                }
            } else {
                // Each applied line names one item by sequence, so the benefit is applied item by
                // item.
                List appliedLines = benefit.getAppliedLines();
                Iterator j = appliedLines.iterator();
                while(j.hasNext()) {
                    IResponseLine responseLine = (IResponseLine)j.next();
                    this.processResponseLine(responseLine, strBenefitType, transaction, benefit, promotion, context,combos);
                }
            }

        }

    }
    /**
     * Fills a price modifier from the benefit's attributes. A failed lookup of baseAmount,
     * TLOGMessage, displayMessage, printerMessage or the type-specific attribute throws
     * PromoClientException to the caller and leaves the modifier partly filled.
     */
    protected void populatePriceModifier(IPromotion promotion, IBenefit benefit,String strBenefitType, DecimalNumber promoDiscount, PromotionPriceModifier priceModifier) throws PromoClientException {
        priceModifier.setMethodCode("PM");
        priceModifier.setReason("PM");
        priceModifier.setAmount(promoDiscount);

        IAttribute attribute = null;

        attribute = benefit.getAttributeValueByName("baseAmount");
        // The previous price is the benefit's baseAmount, not the item's own price.
        DecimalNumber previousPrice = new DecimalNumber(attribute.getValue());
        priceModifier.setPreviousPrice(previousPrice);
        // The TLOG message serves as the promotion id, the temporary id and the promotion number.
        String tlogMessage=benefit.getAttributeValueByName("TLOGMessage").getValue();
        priceModifier.setPromotionID(tlogMessage);
        priceModifier.setPromotionIDTemp(tlogMessage);
        priceModifier.setPromotionNumber(tlogMessage);
        priceModifier.setTlogMessage(tlogMessage);
        priceModifier.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
        priceModifier.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
        if (strBenefitType.equals("PercentageDiscount")) {
            attribute = benefit.getAttributeValueByName("discountPercentage");
            String percent = attribute.getValue();
            priceModifier.setPercent(new DecimalNumber(percent));
            priceModifier.setAction("SB");
            priceModifier.setType("PER");
        } else if (strBenefitType.equals("TenderDiscountBenefit")) {
            attribute = benefit.getAttributeValueByName("percent");
            String percent = attribute.getValue();
            priceModifier.setPercent(new DecimalNumber(percent));
            priceModifier.setAction("SB");
            priceModifier.setType("PER");
        } else if (!strBenefitType.equals("FixedDiscount") && !strBenefitType.equals("CouponFixedDiscount")) {
            attribute = benefit.getAttributeValueByName("newPrice");
            DecimalNumber newPrice = new DecimalNumber(attribute.getValue());
            priceModifier.setNewPrice(newPrice);
        } else {
            priceModifier.setAction("SB");
            priceModifier.setType("AMT");
        }
        // Only the Liverpool subclass carries condition participants; other modifiers skip this
        // step.
        if (priceModifier instanceof PromotionPriceModifierLiverpool){
            ((PromotionPriceModifierLiverpool)priceModifier).setConditionParticipants(promotion.getConditionParticipants());
        }
    }
    /**
     * Resets each item's promo discount total, then removes promo-flagged discounts and all
     * PromotionPriceModifier instances. It uses Iterator.remove so the lists can shrink during the
     * walk without a ConcurrentModificationException. The outer loop makes one pass and returns
     * after the last item.
     */
    private void clearDiscounts(Ticket ticket) {
        Iterator items = ticket.getItems().iterator();

        while(true) {
            while(items.hasNext()) {
                ItemTicket itemTicket = (ItemTicket)items.next();
                // Starts the promo total from zero, so the 100 percent cap in processResponseLine
                // does not read a total left over from a previous run.
                itemTicket.setDiscountPromoTotal(DecimalNumber.ZERO);
                if (itemTicket.getDiscounts() != null && !itemTicket.getDiscounts().isEmpty()) {
                    Iterator itDiscounts = itemTicket.getDiscounts().iterator();

                    while(itDiscounts.hasNext()) {
                        Discount discount = (Discount)itDiscounts.next();
                        if (discount.isPromo()) {
                            itDiscounts.remove();
                        }
                    }
                }

                if (itemTicket.getPriceModifiers() != null && !itemTicket.getPriceModifiers().isEmpty()) {
                    Iterator itPriceModifier = itemTicket.getPriceModifiers().iterator();

                    while(itPriceModifier.hasNext()) {
                        PriceModifier priceModifier = (PriceModifier)itPriceModifier.next();
                        if (priceModifier instanceof PromotionPriceModifier) {
                            itPriceModifier.remove();
                        }
                    }
                }
            }

            return;
        }
    }
    /**
     * Adds the item's discount total to its original extended price; for example, 100 and -15 give
     * 85. Returns null when no item has that sequence.
     */
    protected DecimalNumber getExtendedPrice(int sequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(sequence);
        DecimalNumber extendedPrice = null;
        if (itemTicket != null) {
            extendedPrice = itemTicket.getOriginalExtendedPrice().add(itemTicket.getDiscountTotal());
        }
        return extendedPrice;
    }

    /**
     * Applies one benefit to the item named by the response line. The item is left unchanged when
     * it is missing, when it has a parent and the TLOG message is CASA, when a NewPrice is above
     * the item price, or when the unit discount exceeds the item price. Otherwise the discount is
     * either prorated or applied directly.
     */
    protected void processResponseLine(IResponseLine responseLine, String strBenefitType, Transaction transaction, IBenefit benefit, IPromotion promotion, Context context, EvaluateCombos combos) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(responseLine.getSequence());
        if (itemTicket != null) {
            try {
                String tlogMessage = benefit.getAttributeValueByName("TLOGMessage").getValue();
                // Items with a parent skip benefits whose TLOG message is CASA, in any letter
                // case. A missing TLOGMessage only logs a warning, and processing goes on.
                if (itemTicket.getItem() != null && itemTicket.getItem().getParent() != null && tlogMessage != null && tlogMessage.equalsIgnoreCase("CASA")) {
                    return;
                }
            }catch(PromoClientException e){
                logger.warn(new StringBuffer().append("No existe campo TLOGMessage ").append(e).toString(), e);
            }
            String newPriceStr=null;
            try {
                if (strBenefitType.equals("NewPrice")) {
                    newPriceStr = benefit.getAttributeValueByName("newPrice").getValue();
                    DecimalNumber newPrice = new DecimalNumber(newPriceStr);
                    // A new price above the item price is not applied; for example, a price of 80
                    // with a newPrice of 95 returns here. Any failure here, such as an unparsable
                    // value, is logged and ignored.
                    if(itemTicket.getItem()!=null && itemTicket.getItem().getPrice()!=null && itemTicket.getItem().getPrice().less(newPrice)){
                        return;
                    }
                }
            }catch(Exception e){
                logger.warn(new StringBuffer().append("No existe campo newPrice ").append(e).toString(), e);
            }
            try {
                // Benefits without unitDiscountAmount fall into the catch and carry on. With it, a
                // unit discount above the item price, such as 60 against a price of 50, skips the
                // item.
                String discountAmountStr = benefit.getAttributeValueByName("unitDiscountAmount").getValue();
                DecimalNumber discountAmount = new DecimalNumber(discountAmountStr);
                if(itemTicket.getItem()!=null && itemTicket.getItem().getPrice()!=null && itemTicket.getItem().getPrice().less(discountAmount)){
                    return;
                }
            }catch(Exception e){
                logger.warn(new StringBuffer().append("No existe campo value ").append(e).toString(), e);
            }
            int promoSequence = responseLine.getSequence();
            // Proration is decided by inherited logic. The prorated path bypasses the coupon link
            // and the capping below.
            if (this.mustProrrateMonetaryBenefit(transaction, promoSequence, strBenefitType, context)) {
                this.prorrateResponseLine(responseLine, strBenefitType, transaction, benefit, promotion);
            } else {
                if (strBenefitType.equals("CouponFixedDiscount")) {
                    // Links the redeemed coupon and the item for coupon fixed discounts before the
                    // amount is applied.
                    setRedeemCouponBidirectionalAssociation(transaction, promotion, promoSequence);
                }

                try {
                    // The discount amount comes from the response line's value attribute, not from
                    // the benefit, and it is positive at this point.
                    String value = (String)responseLine.getAttributeValueByName("value");
                    DecimalNumber promoDiscount = new DecimalNumber(value).newScale();
                    try {
                        if (strBenefitType != null && strBenefitType.equals("PercentageDiscount")) {
                            IAttribute attribute = benefit.getAttributeValueByName("discountPercentage");
                            String percent = attribute.getValue();
                            // A discount of 100 percent or more is capped at what remains of the
                            // item's unit price. Example: extended price 300, quantity 3 and promo
                            // total -30 give 100 - 10 = 90, so a value of 120 becomes 90. A
                            // negative remainder becomes zero.
                            if (Float.parseFloat(percent) >= 100.0F) {
                                DecimalNumber itemNetPrice = itemTicket.getExtendedPrice().div(itemTicket.getQuantity());
                                // With more than one combo and more than one unit, the unit base
                                // is taken from the original extended price instead of the current
                                // one.
                                if(EvaluateCombos.getNumCombos(promotion,context)>1 && itemTicket.getQuantity().greater(DecimalNumber.ONE)){
                                    itemNetPrice=itemTicket.getOriginalExtendedPrice().div(itemTicket.getQuantity());
                                }
                                itemNetPrice = itemNetPrice.sub(itemTicket.getDiscountPromoTotal().div(itemTicket.getQuantity()).abs());
                                if(promoDiscount.greater(itemNetPrice)){
                                    promoDiscount=itemNetPrice;
                                    if (promoDiscount.less(DecimalNumber.ZERO)) {
                                        promoDiscount = DecimalNumber.ZERO;
                                    }
                                }
                            }
                        }
                    }catch(Exception e){
                        // A failure while capping, such as an unparsable percentage, is logged at
                        // debug, and the uncapped amount is used.
                        logger.debug(new StringBuffer().append("Error promo combo:").append(e).toString(), e);
                    }
                    PromotionPriceModifierLiverpool priceModifier = new PromotionPriceModifierLiverpool();
                    // The modifier and the discount are both built with the positive amount,
                    // before the sign flip below.
                    populatePriceModifier(promotion, benefit, strBenefitType, promoDiscount, priceModifier);

                    Discount discount = new Discount();
                    this.populateDiscount(transaction, promotion, benefit, strBenefitType, promoSequence, promoDiscount, discount);

                    // Negated so that adding it lowers the extended price.
                    promoDiscount = promoDiscount.negate();
                    //Caso negativos extended price < 0 , no aplicar signo negativo.
                    DecimalNumber extendedPrice = this.getExtendedPrice(promoSequence, transaction);
                    // When the line's extended price is already negative, the positive amount is
                    // added, so the magnitude shrinks: -50 with a 20 discount becomes -30, while
                    // 90 becomes 70.
                    if (extendedPrice.less(DecimalNumber.ZERO)) {
                        promoDiscount = promoDiscount.abs();
                    }
                    // All item updates come after the value lookup and populatePriceModifier, so a
                    // PromoClientException from either of those leaves the item untouched.
                    this.setExtendedPrice(extendedPrice.add(promoDiscount), promoSequence, transaction);
                    this.addDiscount(discount, promoSequence, transaction);
                    this.addPriceModifier(priceModifier, promoSequence, transaction);
                }catch(PromoClientException e){
                    logger.debug(new StringBuffer().append("PromoClientException:").append(e).toString(), e);
                }

            }
        }
    }

    /**
     * These sequence-based helpers change nothing when no item matches the sequence.
     */
    protected void addDiscount(Discount discount, int sequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(sequence);
        if (itemTicket != null) {
            itemTicket.addDiscount(discount);
        }

    }

    /**
     * Links the coupon and its generating item in both directions.
     */
    protected void addGeneratorItem(CouponIssuedTicket coupon, int sequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(sequence);
        if (itemTicket != null) {
            coupon.addGeneratorItem(itemTicket);
            itemTicket.addGeneratedCoupon(coupon);
        }

    }

    protected void addPriceModifier(PromotionPriceModifier priceModifier, int sequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(sequence);
        if (itemTicket != null) {
            itemTicket.addPriceModifier(priceModifier);
        }

    }

    protected void setExtendedPrice(DecimalNumber extendedPrice, int sequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(sequence);
        if (itemTicket != null) {
            itemTicket.setExtendedPrice(extendedPrice);
        }

    }

    /**
     * Returns false when no item has the sequence; isVoid below behaves the same way.
     */
    protected boolean isReturned(int promoSequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(promoSequence);
        if (itemTicket != null) {
            return itemTicket.isReturned();
        }
        return false;
    }

    protected boolean isVoid(int promoSequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(promoSequence);
        if (itemTicket != null) {
            return itemTicket.isVoiding();
        }
        return false;
    }

    /**
     * Links the redeemed coupon found by promo sequence and the item in both directions, and only
     * when the item exists.
     */
    protected void processRedeemCoupon(int promoSequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(promoSequence);
        if (itemTicket != null) {
            CouponRedeemTicket redeemCoupon = ticket.getRedeemCouponByPromoSequence(promoSequence);
            redeemCoupon.getCoupon().addAppliedItem(itemTicket);
            itemTicket.addAppliedCoupon(redeemCoupon);
        }

    }
    /**
     * Returns the item's discount count. It returns 0 when the item or its list is missing or
     * empty, or when reading them throws.
     */
    protected int getNumberOfDiscounts(int promoSequence, Transaction transaction) {
        Ticket ticket = (Ticket)transaction;
        ItemTicket itemTicket = ticket.getItemTicket(promoSequence);
        try{
            if(itemTicket!=null && itemTicket.getDiscounts()!=null && itemTicket.getDiscounts().size()>0){
                logger.debug("No hay error");
                return itemTicket.getDiscounts().size();
            }else{
                return 0;
            }
        }catch(Exception e){
            logger.error("",e);
        }
        return 0;
    }

    /**
     * Builds a promo Discount for an item and returns an empty Discount if the item or its
     * getItem() is null. Amounts are split into net, VAT, internal tax and gross by
     * DiscountTaxesUtils.
     */
    protected Discount createDiscount(ItemTicket itemTicket, DecimalNumber promoDiscount, DecimalNumber discountPercentage,DecimalNumber baseAmount ,IPromotion promotion, IBenefit benefit, Transaction transaction) throws PromoClientException {
        Discount discount = new Discount();
        if (itemTicket != null && itemTicket.getItem() != null) {
            discount.setPromo(true);
            // The index is one-based and follows the existing discounts: with two already present,
            // the new one gets 3. The discount list must not be null here.
            discount.setIndex(itemTicket.getDiscounts().size() + 1);
            discount.setDiscount(promoDiscount);
            discount.setSourceBenefit(benefit);
            discount.setPromotion(promotion);
            DiscountCalculationData discountCalculationData = DiscountTaxesUtils.calculateDiscountTaxes(itemTicket, discount.getDiscount(), false);
            discount.setNetAmount(discountCalculationData.netValue);
            discount.setVatAmount(discountCalculationData.priceIvaAmount);
            discount.setTaxAmount(discountCalculationData.internalTaxes);
            discount.setGrossAmount(discountCalculationData.grossAmount);
            String strBenefitType=benefit.getBenefitType();
            IAttribute attribute = null;
            discount.setBaseAmount(baseAmount);
            // Percentage and tender benefits get type 2, and all others get type 1. A tender
            // benefit takes its percent from its own percent attribute and ignores the
            // discountPercentage argument.
            if (benefit.getBenefitType().equals("PercentageDiscount")) {
                discount.setType(2);
                discount.setPercent(discountPercentage);
            } else if(strBenefitType.equals("TenderDiscountBenefit")){
                discount.setType(2);
                attribute = benefit.getAttributeValueByName("percent");
                String discountPercentageStr = attribute.getValue();
                discount.setPercent(new DecimalNumber(discountPercentageStr));
            }
            else {
                discount.setType(1);
                discount.setPercent(discountPercentage);
            }
        }
        return discount;
    }
}
