/*
 * Holds nine string values and one date as a plain mutable bean on top of DTO, each field read and
 * written through its own getter/setter pair. No setter validates, trims or converts, so a field
 * never set stays null and an empty string is kept exactly as given.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;

public class OrdersFilterDTO extends DTO {
	
	/**
	 * If instances go through Java serialization, this fixed version keeps streams written before
	 * a field change readable as the same class while it stays 1.
	 */
	private static final long serialVersionUID = 1L;
	
	private String idBranch;
	private String idRetailStore;
	private String idSalePOS;
	private String idTerminal;
	private String officialBill;
	private String retailStoreCustomer;
	private String serieOfficialBill;
	private String typeSale;
	private String idCustomer;
	/**
	 * The Date reference is stored and returned as is, so a caller that mutates the Date after
	 * calling setDate also changes what getDate returns.
	 */
	private Date date;
	

	public String getIdBranch() {
		return idBranch;
	}
	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}
	public String getIdRetailStore() {
		return idRetailStore;
	}
	public void setIdRetailStore(String idRetailStore) {
		this.idRetailStore = idRetailStore;
	}
	public String getIdSalePOS() {
		return idSalePOS;
	}
	public void setIdSalePOS(String idSalePOS) {
		this.idSalePOS = idSalePOS;
	}
	public String getIdTerminal() {
		return idTerminal;
	}
	public void setIdTerminal(String idTerminal) {
		this.idTerminal = idTerminal;
	}
	public String getOfficialBill() {
		return officialBill;
	}
	public void setOfficialBill(String officialBill) {
		this.officialBill = officialBill;
	}
	public String getRetailStoreCustomer() {
		return retailStoreCustomer;
	}
	public void setRetailStoreCustomer(String retailStoreCustomer) {
		this.retailStoreCustomer = retailStoreCustomer;
	}
	public String getSerieOfficialBill() {
		return serieOfficialBill;
	}
	public void setSerieOfficialBill(String serieOfficialBill) {
		this.serieOfficialBill = serieOfficialBill;
	}
	public String getTypeSale() {
		return typeSale;
	}
	public void setTypeSale(String typeSale) {
		this.typeSale = typeSale;
	}
	public String getIdCustomer() {
		return idCustomer;
	}
	public void setIdCustomer(String idCustomer) {
		this.idCustomer = idCustomer;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	

}
