/*
 * Coupon subtype that carries the highest item price and orders coupons by it.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class CrmCouponItem extends AbstractCrmCoupon
{
	private static final long serialVersionUID = 2803993600428815968L;
	/**
	 * Starts at 0.0, so a coupon never given a price compares as 0; setting null makes compareTo
	 * throw NullPointerException.
	 */
	private Double highestItemPrice = new Double(0.0d);

	public Double getHighestItemPrice()
	{
		return highestItemPrice;
	}

	public void setHighestItemPrice(final Double highestItemPrice)
	{
		this.highestItemPrice = highestItemPrice;
	}

	// Orders by highest item price, largest first (integer part only)
	@Override
	public int compareTo(final Object o)
	{
		// Comparing with anything other than a CrmCouponItem throws ClassCastException.
		final CrmCouponItem comingItem = (CrmCouponItem) o;
		// For example, this = 150.75 and other = 300.20 gives 300 - 150 = 150 > 0, so this coupon
		// sorts after the other. Prices of 99.9 and 99.1 both truncate to 99 and tie.
		return comingItem.getHighestItemPrice().intValue() - this.highestItemPrice.intValue();
	}

}
