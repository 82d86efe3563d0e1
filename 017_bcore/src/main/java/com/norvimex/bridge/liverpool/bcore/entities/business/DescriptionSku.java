/*
 * Flat holder for one SKU description entry. It keeps identity values (sku, offerId, sellerSkuId,
 * sellerId), display data (color, size, type), prices, seller names and delivery information. Each
 * is a String with a plain getter and setter. No value is parsed or checked, so the entry repeats
 * whatever text it was given.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

/**
 * Clase con el fin de tener un objeto para cada elemento de descriptionSku,
 * incluyendo los campos de poffer como "promoPriceOffer"
 */
public class DescriptionSku
{

	private String sku;
	private String color;
	/**
	 * Prices are Strings, as are promoPriceOffer and intlOriginPrice, so no rounding or number
	 * check is applied. A value such as "1299.00" stays exactly that text, and any arithmetic
	 * needs the caller to parse it first.
	 */
	private String listPrice;
	private String size;
	private String promoPriceOffer;
	/**
	 * Two seller name fields exist, sellerNameOffer and sellerName; this class never fills one
	 * from the other, so each must be set on its own.
	 */
	private String sellerNameOffer;
	private String eddSlccOffer;
	private String offerId;
	private String sellerSkuId;
	/**
	 * Delivery dates are text with no format enforced here, so comparing them as Strings only
	 * orders them correctly if the source uses a sortable form.
	 */
	private String firstDeliveryDate;
	private String secondDeliveryDate;
	private String sellerId;
	private String sellerName;
	/**
	 * Held as text, so its unit is whatever the source supplies; nothing here converts it to a
	 * number.
	 */
	private String leadTimeToShip;
	private String type;
	private String intlOriginPrice;

	public String getSku()
	{
		return sku;
	}

	public void setSku(final String sku)
	{
		this.sku = sku;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(final String color)
	{
		this.color = color;
	}

	public String getListPrice()
	{
		return listPrice;
	}

	public void setListPrice(final String listPrice)
	{
		this.listPrice = listPrice;
	}

	public String getSize()
	{
		return size;
	}

	public void setSize(final String size)
	{
		this.size = size;
	}

	public String getPromoPriceOffer()
	{
		return promoPriceOffer;
	}

	public void setPromoPriceOffer(final String promoPriceOffer)
	{
		this.promoPriceOffer = promoPriceOffer;
	}

	public String getSellerNameOffer()
	{
		return sellerNameOffer;
	}

	public void setSellerNameOffer(final String sellerNameOffer)
	{
		this.sellerNameOffer = sellerNameOffer;
	}

	public String getEddSlccOffer()
	{
		return eddSlccOffer;
	}

	public void setEddSlccOffer(final String eddSlccOffer)
	{
		this.eddSlccOffer = eddSlccOffer;
	}

	public String getOfferId()
	{
		return offerId;
	}

	public void setOfferId(final String offerId)
	{
		this.offerId = offerId;
	}

	public String getSellerSkuId()
	{
		return sellerSkuId;
	}

	public void setSellerSkuId(final String sellerSkuId)
	{
		this.sellerSkuId = sellerSkuId;
	}

	public String getFirstDeliveryDate()
	{
		return firstDeliveryDate;
	}

	public void setFirstDeliveryDate(final String firstDeliveryDate)
	{
		this.firstDeliveryDate = firstDeliveryDate;
	}

	public String getSecondDeliveryDate()
	{
		return secondDeliveryDate;
	}

	public void setSecondDeliveryDate(final String secondDeliveryDate)
	{
		this.secondDeliveryDate = secondDeliveryDate;
	}

	public String getSellerId()
	{
		return sellerId;
	}

	public void setSellerId(final String sellerId)
	{
		this.sellerId = sellerId;
	}

	public String getSellerName()
	{
		return sellerName;
	}

	public void setSellerName(final String sellerName)
	{
		this.sellerName = sellerName;
	}

	public String getLeadTimeToShip()
	{
		return leadTimeToShip;
	}

	public void setLeadTimeToShip(final String leadTimeToShip)
	{
		this.leadTimeToShip = leadTimeToShip;
	}

	public String getType()
	{
		return type;
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	public String getIntlOriginPrice()
	{
		return intlOriginPrice;
	}

	public void setIntlOriginPrice(final String intlOriginPrice)
	{
		this.intlOriginPrice = intlOriginPrice;
	}
}
