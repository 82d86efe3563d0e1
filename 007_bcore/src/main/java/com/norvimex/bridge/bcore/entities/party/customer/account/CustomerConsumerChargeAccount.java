/*
 * Subclass of CustomerAccount that adds no state and only reports the fixed discriminator string
 * CONSUMER CHARGE.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

public class CustomerConsumerChargeAccount extends CustomerAccount {

	private static final long serialVersionUID = 1L;
	
	@Override
	public String getDiscriminator() {
		return "CONSUMER CHARGE";
	}
	
}
