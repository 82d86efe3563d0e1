/*
 * Subclass of CustomerAccount whose only behavior is returning the fixed discriminator LAYAWAY.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

public class CustomerLayawayAccount extends CustomerAccount{

	private static final long serialVersionUID = 1L;

	@Override
	public String getDiscriminator() {
		return "LAYAWAY";
	}
}
