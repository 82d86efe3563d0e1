/*
 * Base data holder for the CRM coupon subclasses, carrying the common coupon fields: quantity,
 * messages, bar code, display order, consumed and tentative flags, validity and id. Each field has
 * a plain getter and setter. The compareTo here ranks every pair of coupons as equal, so a
 * subclass that needs a real order overrides it.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

public abstract class AbstractCrmCoupon implements Comparable, Serializable
{
	/**
	 * Fixed value, so serialized coupons stay readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 3327033233392729408L;
	private String couponQty;
	private String displayMessage;
	private String couponBarCode;
	/**
	 * compareTo in this class never reads this value, so sorting by display order has to be done
	 * outside it.
	 */
	private int orderToShow;
	private String printMessage;
	private boolean consumed;
	private String validDays;
	private String couponId;
	private boolean isTentative;

	/**
	 * Always returns 0, so a stable sort such as Collections.sort keeps coupons of this type in
	 * their input order.
	 */
	@Override
	public int compareTo(final Object o)
	{
		return 0;
	}

	// GETTERS SETTERS

	public String getCouponQty()
	{
		return couponQty;
	}

	public void setCouponQty(final String couponQty)
	{
		this.couponQty = couponQty;
	}

	public String getDisplayMessage()
	{
		return displayMessage;
	}

	public void setDisplayMessage(final String displayMessage)
	{
		this.displayMessage = displayMessage;
	}

	public String getCouponBarCode()
	{
		return couponBarCode;
	}

	public void setCouponBarCode(final String couponBarCode)
	{
		this.couponBarCode = couponBarCode;
	}

	public int getOrderToShow()
	{
		return orderToShow;
	}

	public void setOrderToShow(final int orderToShow)
	{
		this.orderToShow = orderToShow;
	}

	public String getPrintMessage()
	{
		return printMessage;
	}

	public void setPrintMessage(final String printMessage)
	{
		this.printMessage = printMessage;
	}

	public boolean isConsumed()
	{
		return consumed;
	}

	public void setConsumed(final boolean consumed)
	{
		this.consumed = consumed;
	}

	public String getValidDays()
	{
		return validDays;
	}

	public void setValidDays(final String validDays)
	{
		this.validDays = validDays;
	}

	public String getCouponId()
	{
		return couponId;
	}

	public void setCouponId(final String couponId)
	{
		this.couponId = couponId;
	}

	public boolean isTentative()
	{
		return isTentative;
	}

	public void setTentative(boolean tentative)
	{
		isTentative = tentative;
	}
}
