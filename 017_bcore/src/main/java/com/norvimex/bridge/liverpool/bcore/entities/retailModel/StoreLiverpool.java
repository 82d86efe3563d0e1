/*
 * Store specialisation that adds to the framework Store an address list, three further address
 * lines, a controller id, the duty free departments and a printer name. Every added field is a
 * plain property with no validation, and is null until set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.retailModel;

import com.norvimex.fwk.retailmodel.impl.Store;
import java.util.List;

/**
 * Store with its addresses, controller and duty free departments.
 */
public class StoreLiverpool extends Store {

	private static final long serialVersionUID = 1L;

	/**
	 * Raw List kept by reference; element types are not checked here.
	 */
	private List addressList;
	private String controllerID;
	/**
	 * Held as one string; no parsing is done here.
	 */
	private String dutyFreeDepartments;
	/**
	 * address2 to address4 are independent strings; nothing here fills them from addressList or
	 * orders them.
	 */
	private String address2;
	private String address3;
	private String address4;
	private String printerName;

	public List getAddressList() {
		return addressList;
	}

	public void setAddressList(List addressList) {
		this.addressList = addressList;
	}

	public String getControllerID() {
		return controllerID;
	}

	public void setControllerID(String controllerID) {
		this.controllerID = controllerID;
	}

	public String getDutyFreeDepartments() {
		return dutyFreeDepartments;
	}

	public void setDutyFreeDepartments(String dutyFreeDepartments) {
		this.dutyFreeDepartments = dutyFreeDepartments;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getAddress4() {
		return address4;
	}

	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
}
