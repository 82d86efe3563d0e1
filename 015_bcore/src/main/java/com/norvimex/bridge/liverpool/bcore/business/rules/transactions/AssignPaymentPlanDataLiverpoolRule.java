/*
 * Copies a promotional plan id onto the payment being added when one of the ticket's processed
 * promo payment plans has a benefit for the same tender. ContextAssertions first requires session
 * and newPayment in the context with the expected types. The ticket comes from the session's
 * serialized transaction. Each processed plan's benefits are searched, and a match is written to
 * the payment as the additional data "planId".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanBenefitDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanProcessedLiverpool;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Asigna al nuevo pago el planId del plan de pagos promocional cuya forma de pago coincide con la del pago.
 */
public class AssignPaymentPlanDataLiverpoolRule extends BusinessAbstractRule{
	
	static final Logger logger = Logger.getLogger(AssignPaymentPlanDataLiverpoolRule.class);
	
	@Override
	public String doIt(Context context) {
		new ContextAssertions(context)
			.mandatory("session", OperatorSession.class)
			.mandatory("newPayment", PaymentTransaction.class);
		
		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
		
		// A null plan list leaves the payment unchanged.
		List promoPlans = ticket.getPromoPaymentPlans();
		
		if (promoPlans != null){
			Iterator promoPlansIt = promoPlans.iterator();
			
			while (promoPlansIt.hasNext()){
				PaymentPlanProcessedLiverpool paymentPlanBenefit = (PaymentPlanProcessedLiverpool) promoPlansIt.next();
				
				Iterator plansIt = paymentPlanBenefit.getPaymentPlanBenefits().iterator();
				
				 // Within one processed plan only the first matching benefit is used. The outer
				 // loop keeps going, so a match in a later plan replaces the planId set earlier.
				 while (plansIt.hasNext()) {
					 PaymentPlanBenefitDataLiverpool plan = (PaymentPlanBenefitDataLiverpool) plansIt.next();
					 
					 String tender = plan.getTender();
					 
					 // Tenders are compared as strings, so a benefit tender "5" matches a payment
					 // whose tender id is 5. An empty benefit tender never matches.
					 if (!tender.equals("") && 
						 tender.equals(payment.getTender().getId().toString()))
					 {
						 // Encontró, se asigna el Plan ID (planId) al payment
						 payment.putAdditionalData("planId", plan.getPlanId().toString());
						 // se sale del ciclo de beneficios de este plan
						 break;
					 }
				 }
			}
		}
		
		return null;
	}
	

}
