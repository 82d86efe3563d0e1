/*
 * Extends the shared store data with fields for the Liverpool ticket: two forms of the store name,
 * four numbered address lines, an address list and a printer name. All are plain getter and setter
 * pairs with no validation, and the numbered address fields and the list are kept apart, so
 * setting one never updates the other.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.StoreData;
import java.util.List;

/**
 * Datos de la tienda para el ticket Liverpool: nombre, renglones de direccion e impresora.
 */
public class StoreDataLiverpool extends StoreData {

	private String storeName;
	/**
	 * Separate from storeName; neither value is derived from the other.
	 */
	private String fullStoreName;
	private String storeAddress;
	private String storeAddress2;
	private String storeAddress3;
	private String storeAddress4;
	private String printerName;
	/**
	 * Raw List, so the element type is not enforced here; the setter keeps the caller's list
	 * reference, so later changes the caller makes to that list show through the getter.
	 */
	private List storeAddressList;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getFullStoreName() {
		return fullStoreName;
	}

	public void setFullStoreName(String fullStoreName) {
		this.fullStoreName = fullStoreName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getStoreAddress2() {
		return storeAddress2;
	}

	public void setStoreAddress2(String storeAddress2) {
		this.storeAddress2 = storeAddress2;
	}

	public String getStoreAddress3() {
		return storeAddress3;
	}

	public void setStoreAddress3(String storeAddress3) {
		this.storeAddress3 = storeAddress3;
	}

	public String getStoreAddress4() {
		return storeAddress4;
	}

	public void setStoreAddress4(String storeAddress4) {
		this.storeAddress4 = storeAddress4;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public List getStoreAddressList() {
		return storeAddressList;
	}

	public void setStoreAddressList(List storeAddressList) {
		this.storeAddressList = storeAddressList;
	}
}
