/*
 * Static helpers detect combo promotions. getNumCombos counts a promotion's qualifying
 * PercentageDiscount benefits, and haveCombosTicket checks the promotions of the ticket's selected
 * promo option in the session for any promotion with a nonzero count. Both treat any exception as
 * meaning no combo. An instance holds a running total of the applied combo amount, which its
 * setter adds to instead of replacing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.Iterator;
import java.util.List;

public class EvaluateCombos {

    int numCombos;
    DecimalNumber montoComboAplicado = DecimalNumber.ZERO;

    //cuenta los benefits de descuento porcentual con ComboParticipantLines configurado o con porcentaje de al menos 100
    public static int getNumCombos(IPromotion promotion, Context context) {

        int numCombos = 0;


        try {
            StoreLiverpoolOptions so = (StoreLiverpoolOptions)context.get("storeOptions");

            IBenefit benefit = null;
            List benefits = promotion.getBenefits();

            for (Iterator i = benefits.iterator(); i.hasNext();) {
                benefit = (IBenefit) i.next();

                String benefitType = benefit.getBenefitType();

                if (benefitType.equals("PercentageDiscount")) {
                    // A PercentageDiscount counts when it has combo participant lines or a
                    // discountPercentage of at least 100. For example, one benefit at 100% with no
                    // lines and one at 50% with no lines give a count of 1.
                    if (benefit.getComboParticipantLines().size() > 0
                            || (benefit.getAttributeValueByName("discountPercentage").getValue() != null && Float.parseFloat(benefit.getAttributeValueByName("discountPercentage").getValue().toString()) >= 100)
                            ) {
                        numCombos++;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while reading a benefit discards the counts already made, so the
            // promotion yields 0 even if earlier benefits qualified.
            numCombos = 0;//si generá excepcion siempre tomar que no es combo, dado que no puede aplicarse promo.
        }

        return numCombos;
    }

    //Valida si el ticket se consigue al menos alguna promoción que tenga configurado el benefit Combo
    public static boolean haveCombosTicket(Ticket ticket, Context context) {
        try {
            OperatorSession session = (OperatorSession) context.get("session");

            List promoOptions = session.getPromoOptions();
            if (promoOptions != null && promoOptions.size() > 0) {

                // Uses the ticket's stored option index with no range check, so a null or
                // out-of-range index ends in the catch and returns false.
                IOption promoOption = (IOption) promoOptions.get(ticket.getPromoOptionSelected());

                List promotions = promoOption.getPromotions();
                for (Iterator i = promotions.iterator(); i.hasNext();) {
                    IPromotion promotion = (IPromotion) i.next();

                    if (EvaluateCombos.getNumCombos(promotion, context) > 0) {
                        return true;
                    }

                }//for
            }//if promotions
        } catch (Exception e) {
            return false;
        }//catch
        return false;
    }

    public DecimalNumber getMontoComboAplicado() {
        return montoComboAplicado;
    }

    public void setMontoComboAplicado(DecimalNumber montoComboAplicado) {
        // Accumulates rather than replaces: setting 10 and then 5 makes the getter return 15.
        this.montoComboAplicado = this.montoComboAplicado.add(montoComboAplicado);
    }
}
