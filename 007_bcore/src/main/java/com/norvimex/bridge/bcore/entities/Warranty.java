/*
 * Warranty definition linked to an item by its numeric identifier and to a ServiceItem by object
 * reference, with a DecimalNumber percentage and a period held as text.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class Warranty extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String description;
	/**
	 * A bare Integer key, unlike serviceItem, which is a whole object; the two are set separately
	 * and nothing here keeps them consistent.
	 */
	private Integer itemId;
	/**
	 * Stored as given; no range is checked.
	 */
	private DecimalNumber percentage;
	private ServiceItem serviceItem;
	/**
	 * Held as text, and nothing in this class parses or checks its form.
	 */
	private String warrantyPeriod;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public DecimalNumber getPercentage() {
		return percentage;
	}

	public void setPercentage(DecimalNumber percentage) {
		this.percentage = percentage;
	}

	public ServiceItem getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(ServiceItem serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getWarrantyPeriod() {
		return warrantyPeriod;
	}

	public void setWarrantyPeriod(String warrantyPeriod) {
		this.warrantyPeriod = warrantyPeriod;
	}
}
