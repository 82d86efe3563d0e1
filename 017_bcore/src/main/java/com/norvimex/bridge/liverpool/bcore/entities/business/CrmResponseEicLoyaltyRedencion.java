/*
 * Plain holder for a loyalty redemption reply: member, voucher, origin order and product numbers
 * plus a response code and message, all Strings with plain accessors. It is the type
 * CrmCouponLoyalty stores as its redemption result.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class CrmResponseEicLoyaltyRedencion
{

	private String memberNumber;
	private String voucherNumber;
	private String originOrderNumber;
	private String productNumber;
	/**
	 * Kept as text, so any code is compared as a String; no set of allowed codes is defined here.
	 */
	private String codigoRespuesta;
	private String mensajeRespuesta;


	public String getMemberNumber()
	{
		return memberNumber;
	}

	public void setMemberNumber(final String memberNumber)
	{
		this.memberNumber = memberNumber;
	}

	public String getVoucherNumber()
	{
		return voucherNumber;
	}

	public void setVoucherNumber(final String voucherNumber)
	{
		this.voucherNumber = voucherNumber;
	}

	public String getOriginOrderNumber()
	{
		return originOrderNumber;
	}

	public void setOriginOrderNumber(final String originOrderNumber)
	{
		this.originOrderNumber = originOrderNumber;
	}

	public String getProductNumber()
	{
		return productNumber;
	}

	public void setProductNumber(final String productNumber)
	{
		this.productNumber = productNumber;
	}

	public String getCodigoRespuesta()
	{
		return codigoRespuesta;
	}

	public void setCodigoRespuesta(final String codigoRespuesta)
	{
		this.codigoRespuesta = codigoRespuesta;
	}

	public String getMensajeRespuesta()
	{
		return mensajeRespuesta;
	}

	public void setMensajeRespuesta(final String mensajeRespuesta)
	{
		this.mensajeRespuesta = mensajeRespuesta;
	}
}
