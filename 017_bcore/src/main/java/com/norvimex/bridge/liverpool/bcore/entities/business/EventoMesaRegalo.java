/*
 * Holds a gift registry event: its identifiers, dates, status, type, store and web data, a
 * delivery address object, and lists of items, owners and virtual items. itemBySkuIsElectronic is
 * the one method with logic; it finds an item in the item list by sku and reports whether the
 * item's gift type marks it electronic. All three lists start as empty ArrayLists, but their
 * setters accept any list, including null.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gift registry event with its owners and items.
 */
public class EventoMesaRegalo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored with the event fields; nothing in this class reads it, and setting it does not clear
	 * the other fields.
	 */
	private String errorCode;
	private String eventCategory;
	/**
	 * The created, event and last-modified dates are strings, with no parsing or ordering here.
	 */
	private String eventCreatedDate;
	private String eventDate;
	/**
	 * Only a reference to the delivery address, null until set.
	 */
	private EventDeliveryAddressInfo eventDeliveryAddressInfo;
	private String eventId;
	private String eventImageURL;
	private String eventName;
	private String eventStatus;
	private String eventType;
	private String eventTypeId;
	private String eventWebSiteURL;
	private String lastModifiedDate;
	private String preferredStoreId;
	private String preferredStoreName;
	private String siteId;
	/**
	 * Kept as text, so a leading zero is not lost.
	 */
	private String virtualAccountNumber;
	/**
	 * Starts empty rather than null, so a fresh event can be searched without a null check.
	 * setArticulosMesa can still replace it with null, which is why the lookup below tests for
	 * that.
	 */
	private List<ArticulosMesaRegalo> articulosMesa = new ArrayList();
	private List<FestejadoMesaRegalo> festejadosMesa = new ArrayList();
	/**
	 * A raw list with no element type. The getter returns the stored list itself, so changes made
	 * by callers show here.
	 */
	private List articulosVirtuales = new ArrayList();

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getEventCategory() {
		return eventCategory;
	}

	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}

	public String getEventCreatedDate() {
		return eventCreatedDate;
	}

	public void setEventCreatedDate(String eventCreatedDate) {
		this.eventCreatedDate = eventCreatedDate;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public EventDeliveryAddressInfo getEventDeliveryAddressInfo() {
		return eventDeliveryAddressInfo;
	}

	public void setEventDeliveryAddressInfo(EventDeliveryAddressInfo eventDeliveryAddressInfo) {
		this.eventDeliveryAddressInfo = eventDeliveryAddressInfo;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventImageURL() {
		return eventImageURL;
	}

	public void setEventImageURL(String eventImageURL) {
		this.eventImageURL = eventImageURL;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventTypeId() {
		return eventTypeId;
	}

	public void setEventTypeId(String eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public String getEventWebSiteURL() {
		return eventWebSiteURL;
	}

	public void setEventWebSiteURL(String eventWebSiteURL) {
		this.eventWebSiteURL = eventWebSiteURL;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getPreferredStoreId() {
		return preferredStoreId;
	}

	public void setPreferredStoreId(String preferredStoreId) {
		this.preferredStoreId = preferredStoreId;
	}

	public String getPreferredStoreName() {
		return preferredStoreName;
	}

	public void setPreferredStoreName(String preferredStoreName) {
		this.preferredStoreName = preferredStoreName;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getVirtualAccountNumber() {
		return virtualAccountNumber;
	}

	public void setVirtualAccountNumber(String virtualAccountNumber) {
		this.virtualAccountNumber = virtualAccountNumber;
	}

	public List<ArticulosMesaRegalo> getArticulosMesa() {
		return articulosMesa;
	}

	public void setArticulosMesa(List<ArticulosMesaRegalo> articulosMesa) {
		this.articulosMesa = articulosMesa;
	}

	public List<FestejadoMesaRegalo> getFestejadosMesa() {
		return festejadosMesa;
	}

	public void setFestejadosMesa(List<FestejadoMesaRegalo> festejadosMesa) {
		this.festejadosMesa = festejadosMesa;
	}

	public List getArticulosVirtuales() {
		return articulosVirtuales;
	}

	public void setArticulosVirtuales(List articulosVirtuales) {
		this.articulosVirtuales = articulosVirtuales;
	}

	/**
	 * Tells whether the gift list holds the given sku as an electronic gift; leading zeros are
	 * ignored on both sides.
	 */
	public boolean itemBySkuIsElectronic(String sku) {
		// A null sku or a null item list yields false rather than an exception.
		if (sku == null || articulosMesa == null) {
			return false;
		}
		// For example, a wanted sku of 000123 becomes 123, which matches an item whose skuId is
		// 0123.
		String wanted = sku.replaceFirst("^0*", "");
		for (Iterator it = articulosMesa.iterator(); it.hasNext();) {
			ArticulosMesaRegalo articulo = (ArticulosMesaRegalo) it.next();
			// Items without an skuId are skipped. The first matching item decides the answer, so a
			// later duplicate with a different gift type is never examined.
			if (articulo.getSkuId() != null && articulo.getSkuId().replaceFirst("^0*", "").equals(wanted)) {
				// An exact, case-sensitive comparison; a null gift type gives false.
				return "electronic".equals(articulo.getGiftType());
			}
		}
		// Reached when no item matches, including when the list is empty.
		return false;
	}
}
