/*
 * Holds five strings as a mutable bean on DTO, each with a getter/setter pair that stores the
 * value as given, so unset fields stay null and empty strings are not turned into null.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class ReturnsFilterDTO extends DTO{
	
	/**
	 * If used with Java serialization, changing this value makes objects written with the old one
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String customerCode;
	private String number;
	private String prefix;
	private String retailStoreCustomer;
	private String idBranch;
	
	
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getRetailStoreCustomer() {
		return retailStoreCustomer;
	}
	public void setRetailStoreCustomer(String retailStoreCustomer) {
		this.retailStoreCustomer = retailStoreCustomer;
	}
	public String getIdBranch() {
		return idBranch;
	}
	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}

}
