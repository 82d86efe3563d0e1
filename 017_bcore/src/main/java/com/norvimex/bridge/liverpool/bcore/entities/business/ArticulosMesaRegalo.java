/*
 * Describes one item on a gift registry event: sku, department, display texts, image addresses,
 * desired quantity, unit price and gift type, all as strings. EventoMesaRegalo keeps a list of
 * these and looks them up by sku and gift type.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * An item of a gift registry event.
 */
public class ArticulosMesaRegalo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a string, including dates, quantities and prices, and each reads null until
	 * set.
	 */
	private String channelType;
	private String createdDate;
	/**
	 * Department id and name are independent fields; nothing here keeps them in step.
	 */
	private String departmentId;
	private String departmentName;
	private String description;
	private String displayName;
	private String eventRecipientIndex;
	private String favoriteChoice;
	private String giftListItemId;
	/**
	 * EventoMesaRegalo.itemBySkuIsElectronic compares this value with the exact, case-sensitive
	 * text electronic. Any other spelling or case counts as not electronic.
	 */
	private String giftType;
	/**
	 * The large, small and thumbnail image addresses are three separate fields; none is derived
	 * from another.
	 */
	private String largeImageURL;
	private String productType;
	/**
	 * A string, so callers must parse it before counting; a blank or non-numeric value fails
	 * there, not here.
	 */
	private String quantityDesired;
	private String siteIdItem;
	/**
	 * EventoMesaRegalo compares this after stripping leading zeros, so 000123 and 123 name the
	 * same item there.
	 */
	private String skuId;
	private String smallImageURL;
	private String thumbnailImageURL;
	/**
	 * Kept as text; parsing it and choosing its decimal format are left to callers.
	 */
	private String unitPrice;

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEventRecipientIndex() {
		return eventRecipientIndex;
	}

	public void setEventRecipientIndex(String eventRecipientIndex) {
		this.eventRecipientIndex = eventRecipientIndex;
	}

	public String getFavoriteChoice() {
		return favoriteChoice;
	}

	public void setFavoriteChoice(String favoriteChoice) {
		this.favoriteChoice = favoriteChoice;
	}

	public String getGiftListItemId() {
		return giftListItemId;
	}

	public void setGiftListItemId(String giftListItemId) {
		this.giftListItemId = giftListItemId;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public String getLargeImageURL() {
		return largeImageURL;
	}

	public void setLargeImageURL(String largeImageURL) {
		this.largeImageURL = largeImageURL;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getQuantityDesired() {
		return quantityDesired;
	}

	public void setQuantityDesired(String quantityDesired) {
		this.quantityDesired = quantityDesired;
	}

	public String getSiteIdItem() {
		return siteIdItem;
	}

	public void setSiteIdItem(String siteIdItem) {
		this.siteIdItem = siteIdItem;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSmallImageURL() {
		return smallImageURL;
	}

	public void setSmallImageURL(String smallImageURL) {
		this.smallImageURL = smallImageURL;
	}

	public String getThumbnailImageURL() {
		return thumbnailImageURL;
	}

	public void setThumbnailImageURL(String thumbnailImageURL) {
		this.thumbnailImageURL = thumbnailImageURL;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
}
