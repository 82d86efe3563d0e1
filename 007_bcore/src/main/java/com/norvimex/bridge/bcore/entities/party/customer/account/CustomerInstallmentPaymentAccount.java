/*
 * Subclass of CustomerAccount that adds no fields and only returns the fixed discriminator string
 * INSTALLMENT PAYMENT.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

public class CustomerInstallmentPaymentAccount extends CustomerAccount {

	private static final long serialVersionUID = 1L;

	@Override
	public String getDiscriminator() {
		return "INSTALLMENT PAYMENT";
	}
}
