/*
 * Describes one line of a customer order: item identity, quantities, prices, discount totals, tax
 * figures, return and void state, and lists of discounts, tax details and promotion benefits.
 * Setters for prices, magnitude, discount totals, net values and taxes pass a value through
 * DecimalNumber.newScale and ignore null, so a null argument keeps the old value. Quantity, units
 * and voidedQuantity setters store values as given. No total is recomputed here when discounts or
 * promotions are added.
 */
package com.norvimex.bridge.bcore.business.representations.orders;

import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderLineItemRepresentation extends Representation {
	
	private Integer customerOrderSequenceNumber;
	private Integer itemId;
	private String itemCode;
	private String itemDescription;
	private DecimalNumber quantityOrdered;
	private DecimalNumber itemPrice;
	private String orderLineItemStateCode;
	private DecimalNumber itemExtendedPrice;
	private DecimalNumber units;
	private DecimalNumber magnitude;
	private boolean surcharge = false;
	/**
	 * Starts as an empty list; setDiscounts can replace it with any list or null, and addDiscount
	 * rebuilds a null list before adding.
	 */
	private List discounts = new ArrayList();
	/**
	 * The four discount totals start at ZERO and their setters skip null; for example,
	 * setDiscountTotal(null) on a fresh object leaves getDiscountTotal() at ZERO.
	 */
	private DecimalNumber discountTotal = DecimalNumber.ZERO;
	private DecimalNumber discountAmntTotal = DecimalNumber.ZERO;
	private DecimalNumber discountPerTotal = DecimalNumber.ZERO;
	private DecimalNumber discountPromoTotal = DecimalNumber.ZERO;
	private DecimalNumber linkedQuantityOrdered;
	private DecimalNumber netValue;
	private DecimalNumber orginalNetValue;
	private DecimalNumber priceWithoutVAT;
	private DecimalNumber priceIvaAmount;
	private DecimalNumber totalInternalTaxes;
	/**
	 * No default, unlike discounts: getTaxDetail returns null until setTaxDetail is called.
	 */
	private List taxDetail;
	private boolean isReturned = false;	
	private boolean isVoid = false;
	/**
	 * Starts at ZERO, but setVoidedQuantity accepts null.
	 */
	private DecimalNumber voidedQuantity = DecimalNumber.ZERO;
	/**
	 * Null at construction; getPromotions creates it on first use.
	 */
	private ArrayList promotions;
	

	public Integer getCustomerOrderSequenceNumber(){
		return this.customerOrderSequenceNumber;
	}

	public Integer getItemId(){
		return this.itemId;
	}

	public String getItemCode(){
		return this.itemCode;
	}

	public String getItemDescription(){
		return this.itemDescription;
	}

	public DecimalNumber getQuantityOrdered(){
		return this.quantityOrdered;
	}

	public DecimalNumber getItemPrice(){
		return this.itemPrice;
	}

	public String getOrderLineItemStateCode(){
		return this.orderLineItemStateCode;
	}

	public DecimalNumber getItemExtendedPrice(){
		return this.itemExtendedPrice;
	}
	
	public DecimalNumber getUnits(){
		return this.units;
	}

	public DecimalNumber getMagnitude(){
		return this.magnitude;
	}
	
	public boolean isSurcharge(){
		return this.surcharge;
	}
	
	public List getDiscounts(){
		return this.discounts;
	}
	
	/**
	 * Recreates the list when setDiscounts left null, then appends; discountTotal and the other
	 * totals are not updated by this call.
	 */
	public void addDiscount(DiscountData dicountData){
		if (null == this.discounts){
			this.discounts = new ArrayList();
		}
		this.discounts.add(dicountData);
	}
	
	public DecimalNumber getDiscountTotal(){
		return this.discountTotal;
	}

	public DecimalNumber getDiscountAmntTotal(){
		return this.discountAmntTotal;
	}

	public DecimalNumber getDiscountPerTotal(){
		return this.discountPerTotal;
	}

	public DecimalNumber getDiscountPromoTotal(){
		return this.discountPromoTotal;
	}
	
	public DecimalNumber getLinkedQuantityOrdered(){
		return this.linkedQuantityOrdered;
	}

	public DecimalNumber getNetValue(){
		return this.netValue;
	}
	
	public DecimalNumber getOrginalNetValue(){
		return this.orginalNetValue;
	}
	
	public DecimalNumber getPriceWithoutVAT(){
		return this.priceWithoutVAT;
	}

	public DecimalNumber getPriceIvaAmount(){
		return this.priceIvaAmount;
	}

	public DecimalNumber getTotalInternalTaxes(){
		return this.totalInternalTaxes;
	}
	
	public List getTaxDetail(){
		return this.taxDetail;
	}
	
	public boolean isReturned(){
		return this.isReturned;
	}
	
	public boolean isVoid(){
		return this.isVoid;
	}
	
	public DecimalNumber getVoidedQuantity(){
		return this.voidedQuantity;
	}
	
	public void setCustomerOrderSequenceNumber(Integer customerOrderSequenceNumber){
		this.customerOrderSequenceNumber = customerOrderSequenceNumber;
	}

	public void setItemId(Integer itemId){
		this.itemId = itemId;
	}

	public void setItemCode(String itemCode){
		this.itemCode = itemCode;
	}

	public void setItemDescription(String itemDescription){
		this.itemDescription = itemDescription;
	}

	public void setQuantityOrdered(DecimalNumber quantityOrdered){
		this.quantityOrdered = quantityOrdered;
	}

	/**
	 * A non-null price is stored after newScale, and null is ignored, so setItemPrice(x) then
	 * setItemPrice(null) keeps the rescaled x; itemExtendedPrice is not recomputed from it.
	 */
	public void setItemPrice(DecimalNumber itemPrice){
		if(itemPrice != null)
			this.itemPrice = itemPrice.newScale();
	}

	public void setOrderLineItemStateCode(String orderLineItemStateCode){
		this.orderLineItemStateCode = orderLineItemStateCode;
	}

	public void setItemExtendedPrice(DecimalNumber itemExtendedPrice){
		if(itemExtendedPrice != null)
			this.itemExtendedPrice = itemExtendedPrice.newScale();
	}
	
	/**
	 * Stored as given, without the rescaling that setMagnitude applies.
	 */
	public void setUnits(DecimalNumber _units){
		this.units= _units;
	}

	public void setMagnitude(DecimalNumber _magnitude){
		if(_magnitude != null)
			this.magnitude= _magnitude.newScale();
	}
	
	public void setSurcharge(boolean _surcharge){
		this.surcharge = _surcharge;
	}
	
	/**
	 * Stores the caller's list reference, so later addDiscount calls add into that same list.
	 */
	public void setDiscounts(List discounts){
		this.discounts = discounts;
	}
	
	public void setDiscountTotal(DecimalNumber _discountTotal){
		if(_discountTotal != null)
			this.discountTotal = _discountTotal.newScale();
	}

	public void setDiscountAmntTotal(DecimalNumber _discountAmntTotal){
		if(_discountAmntTotal != null)
			this.discountAmntTotal = _discountAmntTotal.newScale();
	}

	public void setDiscountPerTotal(DecimalNumber _discountPerTotal){
		if(_discountPerTotal != null)
			this.discountPerTotal = _discountPerTotal.newScale();
	}

	public void setDiscountPromoTotal(DecimalNumber _discountPromoTotal){
		if(_discountPromoTotal != null)
			this.discountPromoTotal = _discountPromoTotal.newScale();
	}

	public void setLinkedQuantityOrdered(DecimalNumber _linkedQuantityOrdered){
		this.linkedQuantityOrdered = _linkedQuantityOrdered;
	}
	
	/**
	 * Same null-skip rule; orginalNetValue is a separate field and is not filled from this value.
	 */
	public void setNetValue(DecimalNumber netValue){
		if(netValue != null)
			this.netValue = netValue.newScale();
	}
	
	public void setOrginalNetValue(DecimalNumber orginalNetValue ){
		if(orginalNetValue != null)
			this.orginalNetValue = orginalNetValue .newScale();
	}
	
	public void setPriceWithoutVAT(DecimalNumber priceWithoutVAT){
		if(priceWithoutVAT != null)
			this.priceWithoutVAT = priceWithoutVAT.newScale();
	}

	public void setPriceIvaAmount(DecimalNumber priceIvaAmount){
		if(priceIvaAmount != null)
			this.priceIvaAmount = priceIvaAmount.newScale();
	}

	public void setTotalInternalTaxes(DecimalNumber totalInternalTaxes){
		if(totalInternalTaxes != null)
			this.totalInternalTaxes = totalInternalTaxes.newScale();
	}

	public void setTaxDetail(List taxDetail){
		this.taxDetail = taxDetail;
	}

	public void setReturned(boolean _isReturned){
		this.isReturned = _isReturned;
	}
	
	public void setVoid(boolean _isVoid){
		this.isVoid = _isVoid;
	}
	
	/**
	 * Unlike the discount totals, this accepts null and does not rescale, so getVoidedQuantity can
	 * return null afterwards.
	 */
	public void setVoidedQuantity(DecimalNumber _voidedQuantity){
		this.voidedQuantity = _voidedQuantity;
	}
	
	/**
	 * Goes through getPromotions so the list exists before the add.
	 */
	public void addBenefitData(BenefitData promotionData) {
		this.getPromotions().add(promotionData);
	}

	/**
	 * @return the promotions
	 */
	public ArrayList getPromotions() {
		// Even a read on a fresh object allocates an empty list, and setPromotions(null) brings
		// back this lazy creation.
		if(promotions == null)
			promotions = new ArrayList();
		return promotions;
	}

	/**
	 * @param promotions the promotions to set
	 */
	public void setPromotions(ArrayList promotions) {
		this.promotions = promotions;
	}
	
}
