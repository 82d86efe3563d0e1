/*
 * Carries per-item billing data as plain mutable fields: a BigInteger sequence, product, bill and
 * reservation identifiers, float quantities, prices and discounts, one Date and two raw lists.
 * Each getter returns its field and each setter overwrites it. No accessor computes, validates or
 * cross-checks anything, so related figures stay consistent only if the caller sets them that way.
 * Calls can come in any order. Because it extends DTO, it also carries whatever ExtensibleData
 * defines.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class ItemDTO extends DTO{
	private static final long serialVersionUID = 1L;
	/**
	 * Arbitrary precision, so it never overflows. Unlike the float fields below, which default to
	 * 0, it stays null until set.
	 */
	private BigInteger sequence;
	private String idProduct;
	/**
	 * A float keeps only about seven significant digits, so 16777217 is stored as 16777216 and 0.1
	 * as 0.100000001. An unset float reads as 0, so "not provided" and an explicit zero look the
	 * same.
	 */
	private float quantity;
	private float valueUnit;
	/**
	 * Not derived from quantity and valueUnit. Setting quantity 3 and valueUnit 2.5 leaves
	 * valueItem at its last set value, not 7.5, until setValueItem(7.5f) is called.
	 */
	private float valueItem;
	private String local;
	private String unitOfMeasure;
	/**
	 * txDiscount, vlDiscount and prorratedTxDiscount are separate fields, and no setter recomputes
	 * the others from the one it changes.
	 */
	private float txDiscount;
	private float vlDiscount;
	private float prorratedTxDiscount;
	private String Tes;
	private String officialBill;
	private String serieOfficialBill;
	private String pdvNumber;
	/**
	 * The setter keeps the caller's Date object and the getter hands back that same object.
	 * Calling setTime on it anywhere therefore changes this item's value too.
	 */
	private Date dtEmisOfficialBill;
	private float priceTable;
	private String idSeller;
	private String serieNumber;
	private String codBar;
	private String idReservation;
	private String idReservationStore;
	private String reserveCompany;
	private String reserveBranch;
	private String delivery;
	private String secondUnitOfMeasure;
	private float valueAccretionFin;
	private String typeSale;
	private String idPromo;
    private String idTablePrice;
        /**
         * These are raw Lists, so the compiler does not check what elements they hold. The
         * accessors pass the list reference straight through, so later edits to the list are seen
         * here.
         */
        private List taxProducts;
        private List promoProducts;
        
	public BigInteger getSequence() {
		return sequence;
	}
	public void setSequence(BigInteger sequence) {
		this.sequence = sequence;
	}
	public String getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(String idProduct) {
		this.idProduct = idProduct;
	}
	public float getQuantity() {
		return quantity;
	}
	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}
	public float getValueUnit() {
		return valueUnit;
	}
	public void setValueUnit(float valueUnit) {
		this.valueUnit = valueUnit;
	}
	public float getValueItem() {
		return valueItem;
	}
	public void setValueItem(float valueItem) {
		this.valueItem = valueItem;
	}
	public String getLocal() {
		return local;
	}
	public void setLocal(String local) {
		this.local = local;
	}
	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}
	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}
	public float getTxDiscount() {
		return txDiscount;
	}
	public void setTxDiscount(float txDiscount) {
		this.txDiscount = txDiscount;
	}
	public float getVlDiscount() {
		return vlDiscount;
	}
	public void setVlDiscount(float vlDiscount) {
		this.vlDiscount = vlDiscount;
	}
	public float getProrratedTxDiscount() {
		return prorratedTxDiscount;
	}
	public void setProrratedTxDiscount(float prorratedTxDiscount) {
		this.prorratedTxDiscount = prorratedTxDiscount;
	}
	public String getTes() {
		return Tes;
	}
	public void setTes(String tes) {
		Tes = tes;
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
	public String getPdvNumber() {
		return pdvNumber;
	}
	public void setPdvNumber(String pdvNumber) {
		this.pdvNumber = pdvNumber;
	}
	public Date getDtEmisOfficialBill() {
		return dtEmisOfficialBill;
	}
	public void setDtEmisOfficialBill(Date dtEmisOfficialBill) {
		this.dtEmisOfficialBill = dtEmisOfficialBill;
	}
	public float getPriceTable() {
		return priceTable;
	}
	public void setPriceTable(float priceTable) {
		this.priceTable = priceTable;
	}
	public String getIdSeller() {
		return idSeller;
	}
	public void setIdSeller(String idSeller) {
		this.idSeller = idSeller;
	}
	public String getSerieNumber() {
		return serieNumber;
	}
	public void setSerieNumber(String serieNumber) {
		this.serieNumber = serieNumber;
	}
	public String getCodBar() {
		return codBar;
	}
	public void setCodBar(String codBar) {
		this.codBar = codBar;
	}
	public String getIdReservation() {
		return idReservation;
	}
	public void setIdReservation(String idReservation) {
		this.idReservation = idReservation;
	}
	public String getIdReservationStore() {
		return idReservationStore;
	}
	public void setIdReservationStore(String idReservationStore) {
		this.idReservationStore = idReservationStore;
	}
	public String getReserveCompany() {
		return reserveCompany;
	}
	public void setReserveCompany(String reserveCompany) {
		this.reserveCompany = reserveCompany;
	}
	public String getReserveBranch() {
		return reserveBranch;
	}
	public void setReserveBranch(String reserveBranch) {
		this.reserveBranch = reserveBranch;
	}
	public String getDelivery() {
		return delivery;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public String getSecondUnitOfMeasure() {
		return secondUnitOfMeasure;
	}
	public void setSecondUnitOfMeasure(String secondUnitOfMeasure) {
		this.secondUnitOfMeasure = secondUnitOfMeasure;
	}
	public float getValueAccretionFin() {
		return valueAccretionFin;
	}
	public void setValueAccretionFin(float valueAccretionFin) {
		this.valueAccretionFin = valueAccretionFin;
	}
	public String getTypeSale() {
		return typeSale;
	}
	public void setTypeSale(String typeSale) {
		this.typeSale = typeSale;
	}
	public String getIdPromo() {
		return idPromo;
	}
	public void setIdPromo(String idPromo) {
		this.idPromo = idPromo;
	}
	public String getIdTablePrice() {
		return idTablePrice;
	}
	public void setIdTablePrice(String idTablePrice) {
		this.idTablePrice = idTablePrice;
	}
	public List getTaxProducts() {
		return taxProducts;
	}
	/**
	 * This is the only writer of taxProducts. It stores the given reference as is, so passing null
	 * leaves getTaxProducts returning null.
	 */
	public void setTaxProducto(List taxProducts) {
		this.taxProducts = taxProducts;
	}
	public List getPromoProducts() {
		return promoProducts;
	}
	public void setPromoProducts(List promoProducts) {
		this.promoProducts = promoProducts;
	}
	
}
