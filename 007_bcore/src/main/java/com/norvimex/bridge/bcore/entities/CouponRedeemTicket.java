/*
 * Pairs a CouponConfiguration with a scanned barcode and a promotion sequence for redeeming a
 * coupon. Tickets are compared by the configuration's id so that a collection can treat two
 * tickets for the same coupon as one.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CouponRedeemTicket implements IRedeemCoupon, Serializable
{
	private static final long serialVersionUID = 1624268612265100396L;
	private CouponConfiguration coupon;
	private String barcode;
	/**
	 * Stays -1 until setPromoSequence is called.
	 */
	private int promoSequence = -1;

	public CouponRedeemTicket()
	{

	}


	public int getPromoSequence()
	{
		return promoSequence;
	}


	/**
	 * Two tickets are equal when both coupons are set and the ids match; otherwise this falls back
	 * to identity. hashCode follows the same rule.
	 */
	public int hashCode(){
		if (coupon!=null&&coupon.getId()!=null){
			return coupon.getId().hashCode();
		}
		return super.hashCode();
	}

	public boolean equals(Object obj){
		if (obj==null||!(obj instanceof CouponRedeemTicket)){
			return false;
		}else{
			CouponRedeemTicket couponArg = (CouponRedeemTicket)obj;
			if (coupon!=null&&coupon.getId()!=null){
				if (couponArg.getCoupon()!=null){
					// If this coupon has an id and the other coupon has a null id, the result is
					// false rather than an identity check.
					return coupon.getId().equals(couponArg.getCoupon().getId());
				}
			}
			// Reached when either coupon is missing or this id is null, so the comparison falls
			// back to identity.
			return super.equals(obj);
		}
	}
	public void setPromoSequence(int promoSequence)
	{
		this.promoSequence = promoSequence;
	}

	/**
	 * Returns a new empty HashMap on each call, so entries put into the result are not kept.
	 */
	public Map getPromoAtt() {
		return new HashMap();
	}

	public CouponConfiguration getCoupon()
	{
		return coupon;
	}

	public void setCoupon(CouponConfiguration coupon)
	{
		this.coupon = coupon;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}

}
