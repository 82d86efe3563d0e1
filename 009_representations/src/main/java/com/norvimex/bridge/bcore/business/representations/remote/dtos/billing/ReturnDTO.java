/*
 * Holds thirteen strings, two DecimalNumber amounts and a raw List of items as a mutable bean on
 * DTO, each behind a getter/setter pair. No setter checks, derives or copies anything, so total
 * and txDiscount are not computed from items here and must be set by the caller, and unset fields
 * stay null.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

public class ReturnDTO extends DTO {
		
	/**
	 * Java serialization version, left at 1 so serialized forms stay compatible while it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String idBranch;
	private String idCustomer;    
	private String idRetailStore;
	private String idWorkstation;
	private String officialBill;      
	private String serieOfficialBill;
	private String idSalePos;
	private String retailStoreCustomer;
	private String numNcc;
	private String serieNcc;
	private String idOperator;
	/**
	 * total and txDiscount use the DecimalNumber type rather than the float amounts of PaymentDTO
	 * and TaxDTO.
	 */
	private DecimalNumber total;
	private DecimalNumber txDiscount; 
	
	/**
	 * Raw List with no element type, so the compiler checks nothing about what it holds; readers
	 * must cast each element, and a wrong entry surfaces only as a ClassCastException at that
	 * cast.
	 */
	private List items;
	private String typeReturn;
	private String typePayment;
	
	
	
	public String getIdBranch() {
		return idBranch;
	}
	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}
	public String getIdCustomer() {
		return idCustomer;
	}
	public void setIdCustomer(String idCustomer) {
		this.idCustomer = idCustomer;
	}
	public String getIdRetailStore() {
		return idRetailStore;
	}
	public void setIdRetailStore(String idRetailStore) {
		this.idRetailStore = idRetailStore;
	}
	
	public String getIdWorkstation() {
		return idWorkstation;
	}
	public void setIdWorkstation(String idWorkstation) {
		this.idWorkstation = idWorkstation;
	}
	public String getOfficialBill() {
		return officialBill;
	}
	public void setOfficialBill(String officialBill) {
		this.officialBill = officialBill;
	}
	public String getSerieOfficialBill() {
		return serieOfficialBill;
	}
	public void setSerieOfficialBill(String serieOfficialBill) {
		this.serieOfficialBill = serieOfficialBill;
	}
	public List getItems() {
		return items;
	}
	/**
	 * The list is stored by reference, so items added to or removed from the passed list after
	 * this call are seen through getItems.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	public String getTypeReturn() {
		return typeReturn;
	}
	public void setTypeReturn(String typeReturn) {
		this.typeReturn = typeReturn;
	}
	public String getTypePayment() {
		return typePayment;
	}
	public void setTypePayment(String typePayment) {
		this.typePayment = typePayment;
	}
	public String getIdSalePos() {
		return idSalePos;
	}
	public void setIdSalePos(String idSalePos) {
		this.idSalePos = idSalePos;
	}
	public String getRetailStoreCustomer() {
		return retailStoreCustomer;
	}
	public void setRetailStoreCustomer(String retailStoreCustomer) {
		this.retailStoreCustomer = retailStoreCustomer;
	}
	public String getNumNcc() {
		return numNcc;
	}
	public void setNumNcc(String numNcc) {
		this.numNcc = numNcc;
	}
	public String getSerieNcc() {
		return serieNcc;
	}
	public void setSerieNcc(String serieNcc) {
		this.serieNcc = serieNcc;
	}
	public String getIdOperator() {
		return idOperator;
	}
	public void setIdOperator(String idOperator) {
		this.idOperator = idOperator;
	}
	public DecimalNumber getTotal() {
		return total;
	}
	public void setTotal(DecimalNumber total) {
		this.total = total;
	}
	public DecimalNumber getTxDiscount() {
		return txDiscount;
	}
	public void setTxDiscount(DecimalNumber txDiscount) {
		this.txDiscount = txDiscount;
	}
}
