package com.norvimex.vtol.ar.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Proveedor (marca) de una tarjeta: codigo para la caja, nombre y planes de pago aceptados.
 */
public class Provider implements Serializable {

	private static final long serialVersionUID = 1L;

	private String posCode;

	private String name;

	private List<String> paymentPlans = new ArrayList<String>();

	public Provider(String posCode, String name) {
		this.posCode = posCode;
		this.name = name;
	}

	public String getProviderName() {
		return name;
	}

	/**
	 * Returns the list itself, so adding to it has the same effect as addPaymentPlan.
	 */
	public List<String> getPaymentPlans() {
		return paymentPlans;
	}

	public void addPaymentPlan(String paymentPlan) {
		paymentPlans.add(paymentPlan);
	}

	/**
	 * The payment plans accepted for the provider, as one list value ("01|03|06").
	 */
	public String generatePaymentPlanList() {
		// The separator goes only between entries. ["01","03"] gives "01|03", and no plans give
		// "".
		StringBuffer list = new StringBuffer();
		for (String plan : paymentPlans) {
			if (list.length() > 0) {
				list.append('|');
			}
			list.append(plan);
		}
		return list.toString();
	}

	public String getPosCode() {
		return posCode;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return posCode + " " + name;
	}
}
