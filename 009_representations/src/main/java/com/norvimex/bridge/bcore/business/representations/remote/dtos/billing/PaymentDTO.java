/*
 * Carries fourteen strings, six float amounts and one date as a mutable bean extending DTO, each
 * with a plain getter/setter pair. Nothing is computed between fields, so change, discount and
 * valueTotal are not derived from value here and must be set by whoever fills the object. Unset
 * strings and the date stay null, while unset floats read as 0.0f, so a zero amount cannot be told
 * apart from one never set.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;

public class PaymentDTO extends DTO{

	/**
	 * Version number used by Java serialization; while it stays 1, older serialized forms are
	 * still accepted.
	 */
	private static final long serialVersionUID = 1L;
	
	private String sequency;
	/**
	 * As a float, value keeps about seven significant digits: setValue(123456.78f) stores
	 * 123456.78125, so sums of many payments can drift from exact decimal totals.
	 */
	private float value;
	private String methodPayment;
	private String conditionPayment;
	private String adminFinan;	
	private String numbreCard;
	private String notes;
	private String typeCard; 
	private float currency;
	private String cuit;
	private String nameCustomer;
	private float change;
	private float discount;
	private float valueCurrency1;
	/**
	 * Stored by reference, not copied, so later changes to the Date passed to setDateValidNCC show
	 * through getDateValidNCC.
	 */
	private Date dateValidNCC;
	private String idBranch;
	private String idCustomer;
	private String nccNumber;
	private String nccSerie;
	private String retailStoreCustomer;
	/**
	 * Like the other float fields, valueTotal defaults to 0.0f and holds whatever is set, with no
	 * check against value, change or discount.
	 */
	private float valueTotal;
	
	public String getSequency() {
		return sequency;
	}
	public void setSequency(String sequency) {
		this.sequency = sequency;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public String getMethodPayment() {
		return methodPayment;
	}
	public void setMethodPayment(String methodPayment) {
		this.methodPayment = methodPayment;
	}
	public String getConditionPayment() {
		return conditionPayment;
	}
	public void setConditionPayment(String conditionPayment) {
		this.conditionPayment = conditionPayment;
	}
	public String getAdminFinan() {
		return adminFinan;
	}
	public void setAdminFinan(String adminFinan) {
		this.adminFinan = adminFinan;
	}
	public String getNumbreCard() {
		return numbreCard;
	}
	public void setNumbreCard(String numbreCard) {
		this.numbreCard = numbreCard;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getTypeCard() {
		return typeCard;
	}
	public void setTypeCard(String typeCard) {
		this.typeCard = typeCard;
	}
	public float getCurrency() {
		return currency;
	}
	public void setCurrency(float currency) {
		this.currency = currency;
	}
	public String getCuit() {
		return cuit;
	}
	public void setCuit(String cuit) {
		this.cuit = cuit;
	}
	public String getNameCustomer() {
		return nameCustomer;
	}
	public void setNameCustomer(String nameCustomer) {
		this.nameCustomer = nameCustomer;
	}
	public float getChange() {
		return change;
	}
	public void setChange(float change) {
		this.change = change;
	}
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	public float getValueCurrency1() {
		return valueCurrency1;
	}
	public void setValueCurrency1(float valueCurrency1) {
		this.valueCurrency1 = valueCurrency1;
	}
	public Date getDateValidNCC() {
		return dateValidNCC;
	}
	public void setDateValidNCC(Date dateValidNCC) {
		this.dateValidNCC = dateValidNCC;
	}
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
	public String getNccNumber() {
		return nccNumber;
	}
	public void setNccNumber(String nccNumber) {
		this.nccNumber = nccNumber;
	}
	public String getNccSerie() {
		return nccSerie;
	}
	public void setNccSerie(String nccSerie) {
		this.nccSerie = nccSerie;
	}
	public String getRetailStoreCustomer() {
		return retailStoreCustomer;
	}
	public void setRetailStoreCustomer(String retailStoreCustomer) {
		this.retailStoreCustomer = retailStoreCustomer;
	}
	public float getValueTotal() {
		return valueTotal;
	}
	public void setValueTotal(float valueTotal) {
		this.valueTotal = valueTotal;
	}
	
	
}
