/*
 * Card variant of the terminal tender configuration. It adds a raw payment-plan list, answers true
 * from isCard, and nests subclasses of the base card config's plan types.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;

import java.util.ArrayList;
import java.util.List;

public class TerminalCardConfigLiverpool extends TerminalTenderConfigLiverpool{
	private static final long serialVersionUID = 4879354321643531038L;
	
	
	public static class PaymentPlanLiverpool extends TerminalCardConfig.PaymentPlan{
	
	}
	
	public static class PaymentPlanInstallmentsLiverpool extends TerminalCardConfig.PaymentPlanInstallments{
		public TerminalCardConfig.PaymentPlan getPaymentPlanLiverpool() {
			return super.getPaymentPlan();
		}	
	}

	/**
	 * Starts as an empty list, so the getter returns null only after setPaymentPlans(null).
	 */
	private List paymentPlans = new ArrayList();
	
	public List getPaymentPlans() {
		return paymentPlans;
	}
	public void setPaymentPlans(List paymentPlans) {
		this.paymentPlans = paymentPlans;
	}
	public boolean isCard() {
		return true;
	}
	
}
