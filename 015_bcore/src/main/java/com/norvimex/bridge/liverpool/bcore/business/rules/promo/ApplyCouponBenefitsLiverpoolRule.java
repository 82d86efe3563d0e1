/*
 * Copies coupon benefits from the promotions in the operator session's selected promo option onto
 * the Liverpool ticket, then runs participant evaluation for each of those promotions. The option
 * index comes from the context when it is in range, otherwise from the ticket, and falls back to
 * 0. The coupon-adding and participant-evaluation steps are inherited from
 * ApplyBenefitsLiverpoolRule.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ApplyCouponBenefitsLiverpoolRule extends ApplyBenefitsLiverpoolRule {

    private static final Logger logger = Logger.getLogger(ApplyCouponBenefitsLiverpoolRule.class);

    /**
     * Requires session and transaction in the context. The transaction is only asserted to be a
     * Ticket, but the cast below needs it to be a TicketLiverpool. The method always returns null.
     */
    public String doIt(Context context) {
        new ContextAssertions(context).mandatory("session", OperatorSession.class)
                .mandatory("transaction", Ticket.class)
                .optional("storeOptions", StoreLiverpoolOptions.class);

        OperatorSession session = (OperatorSession) context.get("session");
        StoreLiverpoolOptions so = (StoreLiverpoolOptions) context.get("storeOptions");
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // Coupons are cleared before the option check, so a session with no promo options leaves
        // the ticket with no coupons.
        ticket.clearCoupons();

        List promoOptions = null, benefits = null;
        IOption promoOption = null;
        List promotions = null;
        IPromotion promotion = null;
        IBenefit benefit = null;

        promoOptions = session.getPromoOptions();

        if (promoOptions != null && promoOptions.size() > 0) {

            // Si recibimos la opcion a evaluar, analizamos si la opcion enviada es un valor acorde a las promociones obtenidas, si es asi, reemplazamos la opcion seleccionada del ticket
            // por la opcion enviada. En caso contrario, limpiamos la opcion seleccionada para que se tome la primera opcion y no se produzcan errores.
            Integer promoOptionSelected = (Integer) context.get("promoOptionSelected");
            // An out-of-range index from the context clears the ticket's selection instead of
            // keeping the previous one. For example, with 3 options a value of 5 becomes null here
            // and then 0 below.
            if (promoOptionSelected != null) {
                if (promoOptionSelected.intValue() >= 0 && promoOptionSelected.intValue() < promoOptions.size())
                    ticket.setPromoOptionSelected(promoOptionSelected);
                else ticket.setPromoOptionSelected( null);
            }

            // This also guards a selection kept on the ticket from an earlier call: with 2
            // options, a stored 4 is reset to 0.
            if (ticket.getPromoOptionSelected() == null || ticket.getPromoOptionSelected().intValue() >= promoOptions.size())
                ticket.setPromoOptionSelected( Integer.valueOf("0"));

            promoOption = (IOption) promoOptions.get(ticket.getPromoOptionSelected());
            promotions = promoOption.getPromotions();

            for (Iterator i = promotions.iterator(); i.hasNext();) {
                promotion = (IPromotion) i.next();

                benefits = promotion.getBenefits();

                for (Iterator j = benefits.iterator(); j.hasNext();) {
                    benefit = (IBenefit) j.next();
                    String benefitType = benefit.getBenefitType();
                    // Only CouponBenefit entries are handled here, and other benefit types on the
                    // same promotion are skipped.
                    if (benefitType.equals("CouponBenefit")) {
                        addCouponBenefit(benefit, ticket, promotion.getConditionParticipants(), so);
                    }

                }
                // Evaluación de la condición de las líneas, para generar promo o no
                if (promotion.getConditionParticipants() != null && promotion.getConditionParticipants().size() > 0) {
                    // Runs once per promotion, after all its coupon benefits are added, and only
                    // when the promotion has condition participants.
                    evaluateParticipantsList(promotion, ticket, null);
                }
            }
        }
        return null;
    }
}
