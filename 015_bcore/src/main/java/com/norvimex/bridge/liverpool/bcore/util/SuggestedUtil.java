/*
 * Decides whether a payment qualifies for a suggested promotion benefit, and works out the
 * tentative amount of a ticket's suggested promotions. isSuggestedPayment checks the tender, card
 * prefix, plan, installments and a minimum share of the total against comma-separated lists held
 * by the benefit. getSuggestedData picks which suggested benefits count and stores the result on
 * the ticket. It gets each amount from getSuggestedPromotionAmount, which adds the benefit's own
 * promo benefits to those of participant events matched by the benefit's tlog message;
 * getSuggestedBenefitsAmount does the per-benefit arithmetic.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedParticipants;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class SuggestedUtil {

    private static Logger logger = Logger.getLogger(SuggestedUtil.class);

    public SuggestedUtil() {
    }

    /**
     * Checks run in order and the first failing one returns false. A null benefit or null tenderId
     * gives false. A null prefix, plan or installment skips that check.
     */
    public static boolean isSuggestedPayment(SuggestedBenefit suggestedBenefit,
                                             Ticket ticket, Short tenderId, String prefix, DecimalNumber paymentAmount,
                                             String plan, String installment,
                                             DecimalNumber paymentDiscount, DecimalNumber totalAtPayment) {
        if (suggestedBenefit != null) {
            String[] tendersString = suggestedBenefit.getTender().split(",");
            Short[] tenders = new Short[tendersString.length];
            // The tender list must be non-null and every entry must parse as a short. An empty or
            // spaced entry, as in "1,,2" or "1, 2", throws NumberFormatException out of this
            // method.
            for (int k = 0; k < tendersString.length; k++) tenders[k] = new Short(tendersString[k]);

            if (tenderId != null) {
                // ArrayUtils.contains compares with equals, so the Short values match by value,
                // not by identity. A tender outside the list is still accepted when the benefit is
                // hipoteca verde.
                if (!ArrayUtils.contains(tenders, tenderId)) {
                    logger.debug("isSuggestedPayment - tenderId:" + tenderId + " tenders:" + Arrays.asList(tenders));
                    if (suggestedBenefit.isHipotecaVerde()) {
                        return true;
                    } else return false;
                } else {

                    if (prefix != null) {
                        String[] excludedList = null;
                        // Any exception while reading the configured prefixes is swallowed, and
                        // the list stays null.
                        try {
                            if (suggestedBenefit.getExcludedPrefixes() != null && !suggestedBenefit.getExcludedPrefixes().equals(""))
                                excludedList = suggestedBenefit.getExcludedPrefixes().split(",");
                        } catch (Exception e) {
                        }

                        if (Util.isPrefixInArray(prefix, excludedList)) {
                            logger.debug("isSuggestedPayment - prefix:" + prefix + " excludedList:" + Arrays.asList(excludedList));
                            return false;
                        } else {

                            String[] includedList = null;
                            try {
                                if (suggestedBenefit.getPrefixes() != null && !suggestedBenefit.getPrefixes().equals(""))
                                    includedList = suggestedBenefit.getPrefixes().split(",");
                            } catch (Exception e) {
                            }

                            // A null included list, meaning no prefixes are configured, accepts
                            // any prefix. Otherwise the prefix has to match one of the entries.
                            if (includedList != null && !Util.isPrefixInArray(prefix, includedList)) {
                                logger.debug("isSuggestedPayment - prefix:" + prefix + " includedList:" + Arrays.asList(includedList));
                                return false;
                            }
                        }
                    }

                    if (plan != null) {
                        String[] planList = null;
                        try {
                            if (suggestedBenefit.getPlan() != null && !suggestedBenefit.getPlan().equals(""))
                                planList = suggestedBenefit.getPlan().split(",");
                        } catch (Exception e) {
                        }
                        // Plan and installments follow the same rule as prefixes: an empty
                        // configuration accepts everything, and a configured list must match.
                        if (planList != null && !Util.isPrefixInArray(plan, planList)) {
                            logger.debug("isSuggestedPayment - plan:" + plan + " planList:" + Arrays.asList(planList));
                            return false;
                        }
                    }

                    if (installment != null) {
                        String[] installmentList = null;
                        try {
                            if (suggestedBenefit.getInstallments() != null && !suggestedBenefit.getInstallments().equals(""))
                                installmentList = suggestedBenefit.getInstallments().split(",");
                        } catch (Exception e) {
                        }
                        if (installmentList != null && !Util.isPrefixInArray(installment, installmentList)) {
                            logger.debug("isSuggestedPayment - installment:" + installment + " installmentList:" + Arrays.asList(installmentList));
                            return false;
                        }
                    }

                    // The payment must cover at least the configured percentage of the total
                    String percentMinLimit = suggestedBenefit.getPercentMinLimit();
                    if (percentMinLimit != null && !percentMinLimit.equals("")) {

                        DecimalNumber percent = new DecimalNumber(percentMinLimit);
                        // A percentage of 0 or less, or 100 or more, turns the minimum-share check
                        // off.
                        if (percent.doubleValue() > 0 && percent.doubleValue() < 100) {
                            // A null total is treated as zero, which makes the minimum zero.
                            if (totalAtPayment == null) totalAtPayment = DecimalNumber.ZERO.newScale();
                            DecimalNumber minPaymentTotal = totalAtPayment.mul(percent).div(DecimalNumber.HUNDRED);


                            if (paymentDiscount == null) paymentDiscount = DecimalNumber.ZERO.newScale();
                            DecimalNumber realPayment = paymentAmount;

                            // Only a payment strictly below the minimum fails. For example, a
                            // total of 1000 at 30% gives a minimum of 300: 250 fails and 300
                            // passes. paymentAmount must be non-null when this check runs.
                            if (minPaymentTotal.doubleValue() > realPayment.doubleValue()) {
                                logger.debug("isSuggestedPayment - " + "minPaymentTotal:" + minPaymentTotal.toString() + " " + "realPayment:" + realPayment.toString() + " " + "totalAtPayment:" + totalAtPayment.toString() + " " + "percent:" + percent.toString() + " " + "paymentDiscount:" + paymentDiscount.toString());
                                return false;
                            }
                        }
                    }

                    return true;
                }
            } else return false;
        } else return false;
    }

    /**
     * If any suggested benefit is marked used, the amounts of all used benefits are summed,
     * rounded to scale 2 and the ticket is flagged as used. Otherwise only the first unused
     * benefit's amount is stored, unrounded, with the flag set to false. The amount is written
     * only when it is positive, so a zero result leaves the ticket's previous tentative amount in
     * place.
     */
    public static void getSuggestedData(TicketLiverpool ticket) {
        if (ticket.getAllSuggestedPromotion() == null || ticket.getAllSuggestedPromotion().size() == 0) return;

        boolean used = false;
        SuggestedBenefit firstSuggestedBenefit = null;
        DecimalNumber totalAmount = DecimalNumber.ZERO;

        if (!ticket.getAllSuggestedPromotion().isEmpty()) {
            Iterator i = ticket.getAllSuggestedPromotion().iterator();

            while (i.hasNext()) {
                SuggestedBenefit suggestedBenefit = (SuggestedBenefit) i.next();
                if (suggestedBenefit.isUsed()) {
                    used = true;
                    ticket.setTentativeUsed(Boolean.TRUE);
                    totalAmount = totalAmount.add(getSuggestedPromotionAmount(ticket, suggestedBenefit));
                } else if (firstSuggestedBenefit == null) firstSuggestedBenefit = suggestedBenefit;
            }

            if (totalAmount.greater(DecimalNumber.ZERO)) {
                ticket.setTentativeAmount(totalAmount.newScale(2));
            }
        }

        if (!used) {
            // At this point the list is non-empty and no entry is used, so firstSuggestedBenefit
            // is non-null.
            totalAmount = getSuggestedPromotionAmount(ticket, firstSuggestedBenefit);
            ticket.setTentativeUsed(Boolean.FALSE);
            if (totalAmount.greater(DecimalNumber.ZERO)) {
                ticket.setTentativeAmount(totalAmount);
            }
        }
    }


    /**
     * Adds together the benefit's own promo benefits and the benefits of every participant event
     * whose event equals this benefit's tlog message. Each matching entry adds again, so repeated
     * events count more than once.
     */
    public static DecimalNumber getSuggestedPromotionAmount(TicketLiverpool ticket, SuggestedBenefit suggestedBenefit) {
        DecimalNumber result = DecimalNumber.ZERO;

        List benefits = suggestedBenefit.getBenefits();
        if (benefits != null && benefits.size() > 0) {
            result = result.add(getSuggestedBenefitsAmount(benefits, ticket));
        }

        String event = suggestedBenefit.getTlogMessage();


        List suggestedParticipantsEvents = ticket.getSuggestedParticipantsEvents();
        if (suggestedParticipantsEvents != null && suggestedParticipantsEvents.size() > 0) {
            Iterator i = suggestedParticipantsEvents.iterator();
            while (i.hasNext()) {
                SuggestedParticipants suggestedParticipants = (SuggestedParticipants) i.next();
                // getEvent must be non-null, or this comparison throws NullPointerException.
                if (suggestedParticipants.getEvent().equals(event))
                    result = result.add(getSuggestedBenefitsAmount(suggestedParticipants.getBenefits(), ticket));
            }
        }

        return result;
    }


    /**
     * FactorLoyaltyBenefit yields factor percent of the summed discounted amounts of its applied
     * lines. PercentageDiscount, FixedDiscount and NewPrice add each applied line's "value"
     * attribute. Other benefit types add nothing.
     */
    public static DecimalNumber getSuggestedBenefitsAmount(List benefits, TicketLiverpool ticket) {
        DecimalNumber result = DecimalNumber.ZERO.newScale();
        Iterator it = benefits.iterator();
        while (it.hasNext()) {
            IBenefit benefit = (IBenefit) it.next();
            if (benefit.getBenefitType().equals("FactorLoyaltyBenefit")) {
                // Loyalty factor is a percentage of the applied lines' discounted amounts
                DecimalNumber amount;
                try {
                    // If reading the factor fails with a PromoClientException, the whole benefit
                    // is logged and skipped, and nothing is added for it.
                    DecimalNumber factor = new DecimalNumber((benefit.getAttributeValueByName("factor").getValue()));
                    DecimalNumber baseAmount = DecimalNumber.ZERO.newScale();
                    List appliedLines = benefit.getAppliedLines();
                    if (appliedLines != null) {
                        Iterator j = appliedLines.iterator();
                        while (j.hasNext()) {
                            IResponseLine line = (IResponseLine) j.next();
                            // Each applied line is matched to a ticket item by sequence number.
                            // Lines with no matching item add nothing.
                            ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemTicket(line.getSequence());
                            if (itemTicket != null) {
                                baseAmount = baseAmount.add(itemTicket.getApplyTotalDiscountToAmount());
                            }
                        }
                    }
                    // For example, items of 200 and 300 with a factor of 10 give 500 × 10 / 100 =
                    // 50.
                    amount = baseAmount.mul(factor).div(DecimalNumber.HUNDRED);
                    result = result.add(amount);
                } catch (PromoClientException e) {
                    logger.error("Error obteniendo valores de la promo monedero - e:" + e, e);
                }
            } else if (benefit.getBenefitType().equals("PercentageDiscount") || benefit.getBenefitType().equals("FixedDiscount") || benefit.getBenefitType().equals("NewPrice")) {
                // Unlike the loyalty branch, this branch assumes the applied lines are non-null.
                List appliedLines = benefit.getAppliedLines();
                Iterator j = appliedLines.iterator();
                while (j.hasNext()) {
                    IResponseLine responseLine = (IResponseLine) j.next();
                    // A line whose value cannot be read is logged and skipped, while the other
                    // lines still count.
                    try {
                        String value = (String) responseLine.getAttributeValueByName("value");
                        result = result.add(new DecimalNumber(value));
                    } catch (PromoClientException e) {
                        logger.error("Error obteniendo valor de la promo monetaria - e:" + e, e);
                    }
                }
            }
        }
        return result;
    }
}
