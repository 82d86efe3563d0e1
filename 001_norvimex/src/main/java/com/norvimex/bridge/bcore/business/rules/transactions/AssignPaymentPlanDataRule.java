/*
 * Looks up the promotion payment plan that matches the tender of the payment being added and
 * stores that plan's id on the payment. The ticket comes from the operator session's serialized
 * transaction. Its promotion payment-plan benefits are scanned in list order. The first benefit
 * whose tender attribute equals the payment tender's id as text, and which also carries a planId
 * attribute, supplies the value.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AssignPaymentPlanDataRule extends BusinessAbstractRule implements Rule {

    final static Logger logger = Logger.getLogger(AssignPaymentPlanDataRule.class);

  @SuppressWarnings({"unchecked", "CdiInjectionPointsInspection"})
  @Override
  public String doIt(Context context) {

    new ContextAssertions(context)
      .mandatory("session", OperatorSession.class)
      .mandatory("newPayment", PaymentTransaction.class);

    OperatorSession session = (OperatorSession) context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
    // Stays null when the ticket has no plans or none of them matches, and that null is still
    // written as planId at the end.
    String IdPlan = null;

    List<IBenefit> promoPaymentPlans = ticket.getPromoPaymentPlans();

    IBenefit selectedPlan = null;

    if (promoPaymentPlans != null) {

      Iterator<IBenefit> benefitIterator = promoPaymentPlans.iterator();
        IAttribute idTender;
        IAttribute idPlan;

        while (benefitIterator.hasNext()) {
            selectedPlan = benefitIterator.next();

            try {

          idTender = selectedPlan.getAttributeValueByName("tender");

          // The tender id is compared as a string via toString, so the attribute must hold the
          // same text form. A matching benefit with no planId does not stop the scan, so a later
          // benefit may still match.
          if (idTender != null && idTender.getValue().equals(payment.getTender().getId().toString()) ) {

              idPlan = selectedPlan.getAttributeValueByName("planId");

              if (idPlan != null) {
                  IdPlan = idPlan.getValue();
                  break;
              }
          }
            }
            catch (PromoClientException e) {
                logger.error(e);
                e.printStackTrace();
            }
        }
    }

    payment.putAdditionalData("planId", IdPlan);
    return null;
  }
}
