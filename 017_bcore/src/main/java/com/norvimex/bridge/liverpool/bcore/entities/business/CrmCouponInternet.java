/*
 * Coupon subtype with no fields of its own; its compareTo, like the base one, returns 0.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class CrmCouponInternet extends AbstractCrmCoupon
{
	private static final long serialVersionUID = 4226723552940052827L;

	@Override
	public int compareTo(final Object o)
	{
		return 0;
	}

}
