/*
 * Gathers data about an original transaction for a return: items, discounts, payments, applied
 * promotions, customer, total, document identifiers and a found flag. It also holds the selected
 * promotion option, map version and training flag. Items and original discounts start as empty
 * lists, so their add methods can be called at once. Original payments start null, and applied
 * promotions are created lazily on first read.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

public class ReturnRepresentation extends Representation{

	private List items;
	private List originalDiscounts;
    private CustomerData customer;
	private boolean transactionFound;
	//Datos de la transaccion original
	private String originalBillType;
	private String originalSerieOfficialBill;
	private String originalFiscalPosNumber;
	private String originalDocNumber;//num de transaccion original
	private String mapVersion;
	/**
	 * Wrapper type, so it is null until an option is set.
	 */
	private Integer promoOptionSelected;
	/**
	 * Not set in the constructor and has no add method, so getOriginalPayments returns null until
	 * setOriginalPayments is called.
	 */
	private List originalPayments;
	private DecimalNumber originalTotalAmount;
	private List promotionsApplied;
	private boolean trainingMode;

	public Integer getPromoOptionSelected() {
		return promoOptionSelected;
	}

	public void setPromoOptionSelected(Integer optionSelected) {
		promoOptionSelected = optionSelected;
	}

	public String getMapVersion() {
        return mapVersion;
    }

    public void setMapVersion(String mapVersion) {
        this.mapVersion = mapVersion;
    }

    public ReturnRepresentation() {
		items = new ArrayList();
		originalDiscounts = new ArrayList();
	}

    /**
     * Replaces the list made by the constructor; addItem then appends to the list passed here.
     */
    public void setItems(List items) {
		this.items = items;
	}

	public List getItems() {
		return items;
	}

	public void setOriginalDiscounts(List originalDiscounts) {
		this.originalDiscounts = originalDiscounts;
	}

	public void addOriginalDiscount(DiscountData discountData) {
		originalDiscounts.add(discountData);
	}

	public List getOriginalDiscounts() {
		return originalDiscounts;
	}

    public void setCustomer(CustomerData customer) {
        this.customer = customer;
    }

    public CustomerData getCustomer() {
        return customer;
    }

    public void addItem(ItemTicketData itemData){
		items.add(itemData);
	}

	/**
	 * A primitive boolean, so it reads false until a caller sets it.
	 */
	public void setTransactionFound(boolean transactionFound) {
		this.transactionFound = transactionFound;
	}

	public boolean isTransactionFound() {
		return transactionFound;
	}

	public String getOriginalBillType() {
		return originalBillType;
	}

	public void setOriginalBillType(String originalBillType) {
		this.originalBillType = originalBillType;
	}

	public String getOriginalSerieOfficialBill() {
		return originalSerieOfficialBill;
	}

	public void setOriginalSerieOfficialBill(String originalSerieOfficialBill) {
		this.originalSerieOfficialBill = originalSerieOfficialBill;
	}

	public String getOriginalFiscalPosNumber() {
		return originalFiscalPosNumber;
	}

	public void setOriginalFiscalPosNumber(String originalFiscalPosNumber) {
		this.originalFiscalPosNumber = originalFiscalPosNumber;
	}

	public String getOriginalDocNumber() {
		return originalDocNumber;
	}

	public void setOriginalDocNumber(String originalDocNumber) {
		this.originalDocNumber = originalDocNumber;
	}

	public DecimalNumber getOriginalTotalAmount() {
		return originalTotalAmount;
	}

	public void setOriginalTotalAmount(DecimalNumber originalTotalAmount) {
		this.originalTotalAmount = originalTotalAmount;
	}

	public List getOriginalPayments() {
		return originalPayments;
	}

	public void setOriginalPayments(List originalPayments) {
		this.originalPayments = originalPayments;
	}

	public boolean isTrainingMode(){
		return this.trainingMode;
	}

	public void setTrainingMode(boolean training){
		this.trainingMode = training;
	}

	public void setPromotionsApplied(List list){
		this.promotionsApplied = list;

	}

	/**
	 * Creates and stores an empty list when the field is null, so this never returns null, even
	 * after setPromotionsApplied(null).
	 */
	public List getPromotionsApplied(){
		if (promotionsApplied == null){
			promotionsApplied = new ArrayList();
		}
		return promotionsApplied;
	}

}
