/*
 * Coupon subtype that adds a dilisaAccount, an int promoSequence and a DinamycMessageCoupon to the
 * shared coupon fields. It keeps the base compareTo, so any two of these coupons compare equal.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class CrmCouponDilisa extends AbstractCrmCoupon
{

	private String dilisaAccount;
	/**
	 * Defaults to 0 when never set.
	 */
	private int promoSequence;
	private DinamycMessageCoupon dinamycMessageCoupon;

	public String getDilisaAccount()
	{
		return dilisaAccount;
	}

	public void setDilisaAccount(final String dilisaAccount)
	{
		this.dilisaAccount = dilisaAccount;
	}

	public void setPromoSequence(int promoSequence) {
		this.promoSequence = promoSequence;
	}

	public int getPromoSequence() {
		return promoSequence;
	}

	public DinamycMessageCoupon getDinamycMessageCoupon() {
		return dinamycMessageCoupon;
	}

	public void setDinamycMessageCoupon(DinamycMessageCoupon dinamycMessageCoupon) {
		this.dinamycMessageCoupon = dinamycMessageCoupon;
	}
}
