/*
 * Carries order-level billing data: branch, customer, store, operator and shift identifiers; float
 * totals, rates and five change amounts; several Dates; a PresaleIdentification; and three raw
 * lists. Each accessor only reads or writes its own field, so figures that look derived, such as
 * netValue, are never computed from the others. Lists and Dates are held by reference, so a caller
 * that keeps one sees later changes to it, and the other way round. OrdersDTO repeats most of
 * these fields, but the two classes share no code beyond DTO, so a change to one does not carry
 * over to the other.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;
import java.util.List;

public class OrderDTO extends DTO{
	private static final long serialVersionUID = 1L;
	private String idBranch;
	private String idCustomer;
	private String retailStoreCustomer;
	private String idRetailStore;
	private String typeCustomer;
	private float creditValue;
	/**
	 * totalValue, totalDiscounts and netValue are independent. Setting totalValue 100 and
	 * totalDiscounts 10 leaves netValue at 0 until setNetValue(90) is called.
	 */
	private float totalValue;
	private float totalDiscounts;
	private float netValue;
	/**
	 * Each Date field is null until set and is kept by reference, not copied.
	 */
	private Date dateValid;
	private String pdvNumber;
	private Date dtEmisNf;
	private float vlGross;
	private float vlMerc;
	private String idOperator;
	private float percDiscount;
	private Date dtSale;
	private String admFin;
	private String timeSale;
	/**
	 * An unset rate or currency reads as 0, the float default, so the value alone does not show
	 * whether it was ever provided.
	 */
	private float rateCurrency;
	private float currency;
	private String reserve;
	private String idReserve;
	/**
	 * These are five fixed slots, not a list. Holding a sixth value would need a new field and
	 * accessors.
	 */
	private float changeCurrency1;
	private float changeCurrency2;
	private float changeCurrency3;
	private float changeCurrency4;
	private float changeCurrency5;
	private String idWorkstation;
	private String idShift;
	private String idSeller;
	private String idSupervisor;
	private float descFin;
	private String idSalePos;
	private String typeSale;
	private String officialBill;
	private String serieOfficialBill;
	/**
	 * Null until setPresaleId is called. The accessors pass the reference through unchanged.
	 */
	private PresaleIdentification presaleId;

	/**
	 * Raw Lists with no declared element type, so nothing ties items to ItemDTO at compile time.
	 * Any object can be added.
	 */
	private List items;
	private List payments;
	private List tax;
	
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
	public String getRetailStoreCustomer() {
		return retailStoreCustomer;
	}
	public void setRetailStoreCustomer(String retailStoreCustomer) {
		this.retailStoreCustomer = retailStoreCustomer;
	}
	public String getIdRetailStore() {
		return idRetailStore;
	}
	public void setIdRetailStore(String idRetailStore) {
		this.idRetailStore = idRetailStore;
	}
	public String getTypeCustomer() {
		return typeCustomer;
	}
	public void setTypeCustomer(String typeCustomer) {
		this.typeCustomer = typeCustomer;
	}
	public float getCreditValue() {
		return creditValue;
	}
	public void setCreditValue(float creditValue) {
		this.creditValue = creditValue;
	}
	public float getTotalValue() {
		return totalValue;
	}
	public void setTotalValue(float totalValue) {
		this.totalValue = totalValue;
	}
	public float getTotalDiscounts() {
		return totalDiscounts;
	}
	public void setTotalDiscounts(float totalDiscounts) {
		this.totalDiscounts = totalDiscounts;
	}
	public float getNetValue() {
		return netValue;
	}
	public void setNetValue(float netValue) {
		this.netValue = netValue;
	}
	public Date getDateValid() {
		return dateValid;
	}
	public void setDateValid(Date dateValid) {
		this.dateValid = dateValid;
	}
	public String getPdvNumber() {
		return pdvNumber;
	}
	public void setPdvNumber(String pdvNumber) {
		this.pdvNumber = pdvNumber;
	}
	public Date getDtEmisNf() {
		return dtEmisNf;
	}
	public void setDtEmisNf(Date dtEmisNf) {
		this.dtEmisNf = dtEmisNf;
	}
	public float getVlGross() {
		return vlGross;
	}
	public void setVlGross(float vlGross) {
		this.vlGross = vlGross;
	}
	public float getVlMerc() {
		return vlMerc;
	}
	public void setVlMerc(float vlMerc) {
		this.vlMerc = vlMerc;
	}
	public String getIdOperator() {
		return idOperator;
	}
	public void setIdOperator(String idOperator) {
		this.idOperator = idOperator;
	}
	public float getPercDiscount() {
		return percDiscount;
	}
	public void setPercDiscount(float percDiscount) {
		this.percDiscount = percDiscount;
	}
	public Date getDtSale() {
		return dtSale;
	}
	public void setDtSale(Date dtSale) {
		this.dtSale = dtSale;
	}
	public String getAdmFin() {
		return admFin;
	}
	public void setAdmFin(String admFin) {
		this.admFin = admFin;
	}
	public String getTimeSale() {
		return timeSale;
	}
	public void setTimeSale(String timeSale) {
		this.timeSale = timeSale;
	}
	public float getRateCurrency() {
		return rateCurrency;
	}
	public void setRateCurrency(float rateCurrency) {
		this.rateCurrency = rateCurrency;
	}
	public float getCurrency() {
		return currency;
	}
	public void setCurrency(float currency) {
		this.currency = currency;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	public String getIdReserve() {
		return idReserve;
	}
	public void setIdReserve(String idReserve) {
		this.idReserve = idReserve;
	}
	public float getChangeCurrency1() {
		return changeCurrency1;
	}
	public void setChangeCurrency1(float changeCurrency1) {
		this.changeCurrency1 = changeCurrency1;
	}
	public float getChangeCurrency2() {
		return changeCurrency2;
	}
	public void setChangeCurrency2(float changeCurrency2) {
		this.changeCurrency2 = changeCurrency2;
	}
	public float getChangeCurrency3() {
		return changeCurrency3;
	}
	public void setChangeCurrency3(float changeCurrency3) {
		this.changeCurrency3 = changeCurrency3;
	}
	public float getChangeCurrency4() {
		return changeCurrency4;
	}
	public void setChangeCurrency4(float changeCurrency4) {
		this.changeCurrency4 = changeCurrency4;
	}
	public float getChangeCurrency5() {
		return changeCurrency5;
	}
	public void setChangeCurrency5(float changeCurrency5) {
		this.changeCurrency5 = changeCurrency5;
	}
	public String getIdWorkstation() {
		return idWorkstation;
	}
	public void setIdWorkstation(String idWorkstation) {
		this.idWorkstation = idWorkstation;
	}
	public String getIdShift() {
		return idShift;
	}
	public void setIdShift(String idShift) {
		this.idShift = idShift;
	}
	public String getIdSeller() {
		return idSeller;
	}
	public void setIdSeller(String idSeller) {
		this.idSeller = idSeller;
	}
	public String getIdSupervisor() {
		return idSupervisor;
	}
	public void setIdSupervisor(String idSupervisor) {
		this.idSupervisor = idSupervisor;
	}
	public float getDescFin() {
		return descFin;
	}
	public void setDescFin(float descFin) {
		this.descFin = descFin;
	}
	public String getIdSalePos() {
		return idSalePos;
	}
	public void setIdSalePos(String idSalePos) {
		this.idSalePos = idSalePos;
	}
	public String getTypeSale() {
		return typeSale;
	}
	public void setTypeSale(String typeSale) {
		this.typeSale = typeSale;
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
	/**
	 * Static, so it returns the class constant 1L without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public List getItems() {
		return items;
	}
	/**
	 * Keeps the caller's list itself rather than a copy. Passing null makes getItems return null,
	 * not an empty list.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	public List getPayments() {
		return payments;
	}
	public void setPayments(List payments) {
		this.payments = payments;
	}
	public List getTax() {
		return tax;
	}
	public void setTax(List tax) {
		this.tax = tax;
	}
	public PresaleIdentification getPresaleId() {
		return presaleId;
	}
	public void setPresaleId(PresaleIdentification presaleId) {
		this.presaleId = presaleId;
	}
	
}
