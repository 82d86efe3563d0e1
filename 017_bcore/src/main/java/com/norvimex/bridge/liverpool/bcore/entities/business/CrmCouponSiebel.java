/*
 * Coupon subtype laid out like CrmCouponLoyalty, but keyed by idOferta instead of a product
 * number. It holds a CrmResponseEicRedencionDTO as its redemption reply, together with a consulta
 * reply, the coupon code, a nulled flag and a user value. All of these are read and written
 * through plain accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicConsulta;
import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicRedencionDTO;

public class CrmCouponSiebel extends AbstractCrmCoupon
{
	private String idOferta;
	private CrmResponseEicConsulta crmResponseEicConsulta;
	private String cupon;
	/**
	 * Tracked apart from the inherited consumed flag; setting one leaves the other unchanged.
	 */
	private boolean nulledCoupon;
	/**
	 * Null until a reply is set, so readers must check it before use.
	 */
	private CrmResponseEicRedencionDTO crmResponseEicRedencionDTO;
	private String userCuponCrmSiebel;

	public String getIdOferta()
	{
		return idOferta;
	}

	public void setIdOferta(final String idOferta)
	{
		this.idOferta = idOferta;
	}

	public String getCupon()
	{
		return cupon;
	}

	public void setCupon(final String cupon)
	{
		this.cupon = cupon;
	}

	public CrmResponseEicRedencionDTO getCrmResponseEicRedencionDTO()
	{
		return crmResponseEicRedencionDTO;
	}

	public void setCrmResponseEicRedencionDTO(final CrmResponseEicRedencionDTO crmResponseEicRedencionDTO)
	{
		this.crmResponseEicRedencionDTO = crmResponseEicRedencionDTO;
	}

	public String getUserCuponCrmSiebel()
	{
		return userCuponCrmSiebel;
	}

	public void setUserCuponCrmSiebel(final String userCuponCrmSiebel)
	{
		this.userCuponCrmSiebel = userCuponCrmSiebel;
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
