/*
 * Holds one serialized unit's id, code, serial number, import document and customs details,
 * quantity and parent unit code, filled either through setters or all at once through the full
 * constructor. It does not extend Representation and has no list or behaviour of its own, and
 * every field is null until assigned.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class StockSerializedUnitData {
	private Integer serializedUnitId;
	private String serializedUnitCode;
	private String serialNumber;
	private String importDocNumber;
	private String customsNumber;
	/**
	 * Kept as a String, so no date parsing or validation happens here.
	 */
	private String customsDate;
	private DecimalNumber quantity;
	/**
	 * Only the parent's code string is kept, not a reference to the parent object.
	 */
	private String parentSerializedUnitCode;
	
	public StockSerializedUnitData() {
		
	}
	
	/**
	 * Each argument is assigned to the field of the same name. customsDate is assigned last even
	 * though it comes before quantity in the parameter list; the order makes no difference because
	 * every assignment is independent.
	 */
	public StockSerializedUnitData(Integer serializedUnitId, String serializedUnitCode,
			String serialNumber, String importDocNumber,
			String customsNumber,String customsDate, DecimalNumber quantity,String parentSerializedUnitCode) {
		this.serializedUnitId=serializedUnitId;
		this.serializedUnitCode=serializedUnitCode;
		this.serialNumber=serialNumber;
		this.importDocNumber=importDocNumber;
		this.customsNumber=customsNumber;
		this.quantity=quantity;
		this.parentSerializedUnitCode=parentSerializedUnitCode;
		this.customsDate = customsDate;
	}
	public Integer getSerializedUnitId() {
		return serializedUnitId;
	}
	public void setSerializedUnitId(Integer serializedUnitId) {
		this.serializedUnitId = serializedUnitId;
	}
	public String getSerializedUnitCode() {
		return serializedUnitCode;
	}
	public void setSerializedUnitCode(String serializedUnitCode) {
		this.serializedUnitCode = serializedUnitCode;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getImportDocNumber() {
		return importDocNumber;
	}
	public void setImportDocNumber(String importDocNumber) {
		this.importDocNumber = importDocNumber;
	}
	public String getCustomsNumber() {
		return customsNumber;
	}
	public void setCustomsNumber(String customsNumber) {
		this.customsNumber = customsNumber;
	}
	public DecimalNumber getQuantity() {
		return quantity;
	}
	public void setQuantity(DecimalNumber quantity) {
		this.quantity = quantity;
	}

	public String getParentSerializedUnitCode() {
		return parentSerializedUnitCode;
	}

	public void setParentSerializedUnitCode(String parentSerializedUnitCode) {
		this.parentSerializedUnitCode = parentSerializedUnitCode;
	}

    public String getCustomsDate() {
        return customsDate;
    }

    public void setCustomsDate(String customsDate) {
        this.customsDate = customsDate;
    }

}
