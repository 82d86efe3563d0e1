/*
 * Coupon subtype for a loyalty coupon. Beyond the shared fields it keeps a productNumber, the
 * coupon code, a nulled flag and a user value. It also holds two reply objects, a
 * CrmResponseEicConsulta and a CrmResponseEicLoyaltyRedencion, all set and read through plain
 * accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicConsulta;

public class CrmCouponLoyalty extends AbstractCrmCoupon
{
	private String productNumber;
	/**
	 * The consulta reply is held next to the redencion reply, so one coupon can carry both at
	 * once.
	 */
	private CrmResponseEicConsulta crmResponseEicConsulta;
	private String cupon;
	/**
	 * Separate from the inherited consumed flag; nothing here keeps the two in step.
	 */
	private boolean nulledCoupon;
	/**
	 * Typed as CrmResponseEicLoyaltyRedencion from this package, not the
	 * CrmResponseEicRedencionDTO that CrmCouponSiebel holds; it stays null until set.
	 */
	private CrmResponseEicLoyaltyRedencion crmResponseEicLoyaltyRedencionDTO;
	private String userCuponCrmLoyalty;

	public String getProductNumber()
	{
		return productNumber;
	}

	public void setProductNumber(final String productNumber)
	{
		this.productNumber = productNumber;
	}


	public String getCupon()
	{
		return cupon;
	}

	public void setCupon(final String cupon)
	{
		this.cupon = cupon;
	}

	public String getUserCuponCrmLoyalty()
	{
		return userCuponCrmLoyalty;
	}

	public void setUserCuponCrmLoyalty(final String userCuponCrmLoyalty)
	{
		this.userCuponCrmLoyalty = userCuponCrmLoyalty;
	}

	public CrmResponseEicLoyaltyRedencion getCrmResponseEicLoyaltyRedencionDTO()
	{
		return crmResponseEicLoyaltyRedencionDTO;
	}

	public void setCrmResponseEicLoyaltyRedencionDTO(
			final CrmResponseEicLoyaltyRedencion crmResponseEicLoyaltyRedencionDTO)
	{
		this.crmResponseEicLoyaltyRedencionDTO = crmResponseEicLoyaltyRedencionDTO;
	}

	public CrmResponseEicConsulta getCrmResponseEicConsulta()
	{
		return crmResponseEicConsulta;
	}

	public void setCrmResponseEicConsulta(final CrmResponseEicConsulta crmResponseEicConsulta)
	{
		this.crmResponseEicConsulta = crmResponseEicConsulta;
	}

	public boolean isNulledCoupon()
	{
		return nulledCoupon;
	}

	public void setNulledCoupon(final boolean nulledCoupon)
	{
		this.nulledCoupon = nulledCoupon;
	}
}
