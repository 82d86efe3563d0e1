/*
 * Holds one item's catalog, pricing and sale-rule data as a serializable entity implementing
 * IItem, with identity defined by the internal code alone. The constructor starts key lists empty
 * and several wrapper flags at false. Most Boolean getters turn a missing flag into false. Price
 * questions go to CurrentPrice, which is built from this item on each call. Store-specific data is
 * picked from the business unit group item list by date and store. Barcodes, linked items and
 * internal taxes are created empty on first read if they are missing. Kit detection compares the
 * aggregate item's type code, ignoring case.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Item extends ExtensibleEntity implements IItem ,Serializable{
	
	private static final long serialVersionUID = 2480994307035095522L;
	private Integer id;
	private String internalCode;
	/**
	 * Starts as an empty string rather than null, but setDescription can still store null.
	 */
	private String description = "";
	/**
	 * Single barcode kept apart from the barcodes list below; nothing in this class keeps the two
	 * consistent.
	 */
	private Barcode barcode;
	private List barcodes; //COLECCION DE CODIGOS DE BARRAS
	private List  linkedItems;
	/**
	 * Typed as the interface so any IItem can be the parent.
	 */
	private IItem parent;	
	
	private MerchandiseHierarchyGroup hierarchyGroup;
	private DecimalNumber price;
	private DecimalNumber specialPrice;
	private DecimalNumber unitCost;
	private ItemIVAType ivaType;
	private Boolean notForSale;
	private Boolean discountsNotAllowed;
	private Boolean priceRequired;
	private Boolean sellerRequired;
	private Boolean magnitudeRequired;
	private Boolean quantityRequired;
	private Boolean quantityAllowed;
	private Boolean restrictedSalesHour;
	private Boolean recordInExceptionLog;
	private Boolean authorizationRequired;
	private Boolean foodStampTender;
	private Boolean serialNumberRequired;
	private Boolean refundNotAllowed;
	
	private Supplier supplier;
	private Brand brand;
	private ItemType itemType;		
	private DecimalNumber promotionalPrice;
	private Date promotionalPriceStart;
	private Date promotionalPriceEnd;
	private UnitOfMeasure unitOfMeasure;
	private ItemImage itemImage;
	private ItemUserData userData;
	/**
	 * Eagerly created here, yet the getter re-checks for null because setInternalTaxes accepts
	 * null.
	 */
	private List internalTaxes = new ArrayList();
	private Date lastSalesPriceUpdate;
	private Boolean genericItem;
	private Boolean kitComponent;
	/**
	 * Protected so subclasses can reach it; the setter rejects null so the lookup in
	 * getBusinessUnitGroupItem can iterate without a null check.
	 */
	protected List businessUnitGroupItems;
	private DecimalNumber commissionPercent;
	private Boolean disabled;
	private UnitOfMeasure secondUnitOfMeasure;
	private Location location;
	private ItemTaxCategory taxCategory;
	private Boolean stockReservationRequired;
	/**
	 * Source of the type code used by isKit and isAggregateItemType; null means the item is not an
	 * aggregate of any type.
	 */
	private AggregateItem aggregateItem;
	private Boolean couponValueMultiplicationAllowed;
	
	protected List images;
	
	private Boolean importDocRequired;

	public List getImages() {
		return images;
	}

	public void setImages(List images) {
		this.images = images;
	}

	/**
	 * Gives wrapper flags a false starting value because their getters, unlike most flags, return
	 * the field as stored.
	 */
	public Item(){
		barcodes = new ArrayList();
		businessUnitGroupItems = new ArrayList();
		genericItem = Boolean.FALSE;
		kitComponent = Boolean.FALSE;
		stockReservationRequired = Boolean.FALSE;
		disabled = Boolean.FALSE;
		images = new ArrayList();
	}
	
	/**
	 * Equality rests only on the internal code: two Items with code "100" are equal even with
	 * different ids or prices, while an Item with a null code equals only itself. Subclasses of
	 * Item pass the instanceof check too.
	 */
	@Override
	public boolean equals(Object obj){
		if ( obj != null ){
			if(this == obj) return true;
			if(obj instanceof Item){
				Item it = (Item)obj;
				return this.getInternalCode() != null ? this.getInternalCode().equals(it.getInternalCode()) : false;
			}
		}
		return false;
	}

	@Override
	public int hashCode(){
		// Multiplies the code's hash by 17, keeping equal codes with equal hashes; changing the
		// internal code after putting the item in a hash-based collection moves it to a different
		// bucket.
		return this.getInternalCode()!=null? this.getInternalCode().hashCode()*17:super.hashCode();
	}

	/**
	 * Each call wraps this item and store in a new CurrentPrice, so later changes to the item are
	 * seen by the next call.
	 */
	public CurrentPrice getCurrentPrice(Integer idStore){
		return new CurrentPrice(this, idStore);
	}
	
	/**
	 * Narrows the store price to the given special price list, then reads the resulting amount.
	 */
	public DecimalNumber getCurrentPrice(Integer idSellingPrice, Integer idStore){
		return new CurrentPrice(this, idStore).forCustomerSpecialList(idSellingPrice).get();
	}
	
	/**
	 * True only when both dates are set and the current time is within them, both ends inclusive.
	 * Example in milliseconds: start 1000, end 5000, now 5000 gives true; now 5001 gives false. If
	 * either date is missing, the result is false.
	 */
	boolean isPromotionalPriceCurrent() {
		
		if (this.promotionalPriceStart!= null && this.promotionalPriceEnd!= null) {
			
			Date today = new Date();
			return this.promotionalPriceStart.getTime() <= today.getTime() && this.promotionalPriceEnd.getTime() >= today.getTime() ? true:false;
		}
		
		return false;
	}
	
	/**
	 * Returns the first entry in list order that is current on the given date and has no store or
	 * the requested store. A store-less entry placed before a store-specific one therefore wins.
	 * With a null idStore, only store-less entries can match. The result is null when nothing
	 * qualifies.
	 */
	public BusinessUnitGroupItem getBusinessUnitGroupItem(Integer idStore, Date currentDate){
		Iterator iterator = businessUnitGroupItems.iterator();
		
		while(iterator.hasNext()){
			BusinessUnitGroupItem bugi = (BusinessUnitGroupItem)iterator.next();
			if(bugi.isCurrent(currentDate)){
				if(bugi.getStore() == null || bugi.getStore().getId().equals(idStore))
					return bugi;
			}
		}
		
		return null;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getInternalCode() {
		return internalCode;
	}

	public void setInternalCode(String internalCode) {
		this.internalCode = internalCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Barcode getBarcode() {
		return barcode;
	}

	public void setBarcode(Barcode barcode) {
		this.barcode = barcode;
	}

	public IItem getParent() {
		return parent;
	}

	public void setParent(IItem parent) {
		this.parent = parent;
	}

	public MerchandiseHierarchyGroup getHierarchyGroup() {
		return hierarchyGroup;
	}

	public void setHierarchyGroup(MerchandiseHierarchyGroup hierarchyGroup) {
		this.hierarchyGroup = hierarchyGroup;
	}

	public DecimalNumber getPrice() {
		return price;
	}

	public void setPrice(DecimalNumber price) {
		this.price = price;
	}

	public DecimalNumber getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(DecimalNumber specialPrice) {
		this.specialPrice = specialPrice;
	}

	public DecimalNumber getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(DecimalNumber unitCost) {
		this.unitCost = unitCost;
	}

	public ItemIVAType getIvaType() {
		return ivaType;
	}

	public void setIvaType(ItemIVAType ivaType) {
		this.ivaType = ivaType;
	}

	/**
	 * Like the other null-checking flag getters here, an unset flag reads as false, so the result
	 * is never null.
	 */
	public Boolean getNotForSale() {
		return notForSale!=null && notForSale;
	}

	public void setNotForSale(Boolean notForSale) {
		this.notForSale = notForSale;
	}

	public Boolean getDiscountsNotAllowed() {
		return discountsNotAllowed!=null && discountsNotAllowed;
	}

	public void setDiscountsNotAllowed(Boolean discountsNotAllowed) {
		this.discountsNotAllowed = discountsNotAllowed;
	}

	public Boolean getPriceRequired() {
		return priceRequired!=null && priceRequired;
	}

	public void setPriceRequired(Boolean priceRequired) {
		this.priceRequired = priceRequired;
	}
	
	public Boolean getSellerRequired(){
		return this.sellerRequired!=null && sellerRequired;
	}
	
	public void setSellerRequired(Boolean sellerRequired){
		this.sellerRequired = sellerRequired;
	}

	public Boolean getMagnitudeRequired() {
		return magnitudeRequired!=null && magnitudeRequired;
	}

	public void setMagnitudeRequired(Boolean magnitudeRequired) {
		this.magnitudeRequired = magnitudeRequired;
	}

	public Boolean getQuantityRequired() {
		return quantityRequired!=null && quantityRequired;
	}

	public void setQuantityRequired(Boolean quantityRequired) {
		this.quantityRequired = quantityRequired;
	}

	public Boolean getQuantityAllowed() {
		return quantityAllowed!=null && quantityAllowed;
	}

	public void setQuantityAllowed(Boolean quantityAllowed) {
		this.quantityAllowed = quantityAllowed;
	}

	public Boolean getRestrictedSalesHour() {
		return restrictedSalesHour!=null && restrictedSalesHour;
	}

	public void setRestrictedSalesHour(Boolean restrictedSalesHour) {
		this.restrictedSalesHour = restrictedSalesHour;
	}

	public Boolean getRecordInExceptionLog() {
		return recordInExceptionLog!=null && recordInExceptionLog;
	}

	public void setRecordInExceptionLog(Boolean recordInExceptionLog) {
		this.recordInExceptionLog = recordInExceptionLog;
	}

	public Boolean getAuthorizationRequired() {
		return authorizationRequired!=null && authorizationRequired;
	}

	public void setAuthorizationRequired(Boolean authorizationRequired) {
		this.authorizationRequired = authorizationRequired;
	}

	public Boolean getFoodStampTender() {
		return foodStampTender!=null && foodStampTender;
	}

	public void setFoodStampTender(Boolean foodStampTender) {
		this.foodStampTender = foodStampTender;
	}

	public Boolean getSerialNumberRequired() {
		return serialNumberRequired!=null && serialNumberRequired;
	}

	public void setSerialNumberRequired(Boolean serialNumberRequired) {
		this.serialNumberRequired = serialNumberRequired;
	}

	public Boolean getRefundNotAllowed() {
		return refundNotAllowed!=null && refundNotAllowed;
	}

	public void setRefundNotAllowed(Boolean refundNotAllowed) {
		this.refundNotAllowed = refundNotAllowed;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}	

	public DecimalNumber getPromotionalPrice() {
		return promotionalPrice;
	}

	public void setPromotionalPrice(DecimalNumber promotionalPrice) {
		this.promotionalPrice = promotionalPrice;
	}

	public Date getPromotionalPriceStart() {
		return promotionalPriceStart;
	}

	public void setPromotionalPriceStart(Date promotionalPriceStart) {
		this.promotionalPriceStart = promotionalPriceStart;
	}

	public Date getPromotionalPriceEnd() {
		return promotionalPriceEnd;
	}

	public void setPromotionalPriceEnd(Date promotionalPriceEnd) {
		this.promotionalPriceEnd = promotionalPriceEnd;
	}

	public UnitOfMeasure getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}
	
	public ItemImage getItemImage() {
		return itemImage;
	}

	public void setItemImage(ItemImage itemImage) {
		this.itemImage = itemImage;
	}

	/**
	 * Recreates the list when setInternalTaxes stored null, so callers can add to the returned
	 * live list directly.
	 */
	public List getInternalTaxes() {
		if (null == this.internalTaxes) {
			this.internalTaxes =  new ArrayList();
		}
		return this.internalTaxes;
	}

	public void setInternalTaxes(List internalTaxes) {
		this.internalTaxes = internalTaxes;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public Date getLastSalesPriceUpdate() {
		return lastSalesPriceUpdate;
	}

	public void setLastSalesPriceUpdate(Date lastSalesPriceUpdate) {
		this.lastSalesPriceUpdate = lastSalesPriceUpdate;
	}
	
	/**
	 * Creates the list lazily when it is null, and returns the live list so additions go straight
	 * into this item.
	 */
	public List getBarcodes() {
		if (this.barcodes == null)
			this.barcodes = new ArrayList();
		return barcodes;
	}

	public void setBarcodes(List barcodes) {
		this.barcodes = barcodes;
	}
	
	public ItemUserData getUserData() {
		return userData;
	}

	public void setUserData(ItemUserData userData) {
		this.userData = userData;
	}

	/**
	 * Returns the stored wrapper as is: false from the constructor, but null if null was set.
	 */
	public Boolean getGenericItem() {
		return genericItem;
	}

	public void setGenericItem(Boolean genericItem) {
		this.genericItem = genericItem;
	}
	
	/**
	 * A null item type, or a type whose code is null, gives false because the literal's equals
	 * rejects null.
	 */
	public boolean isMiscellaneousItem(){
		if(itemType == null)
			return false;
		return "MISC".equals(itemType.getCode());
	}
	
	public boolean isRechargeItem(){
		if(itemType == null)
			return false;
		return "CHRG".equals(itemType.getCode());
	}

	/**
	 * Same lazy creation as getBarcodes; the returned list is live.
	 */
	public List getLinkedItems() {
		if (this.linkedItems == null)
			this.linkedItems = new ArrayList();
		return linkedItems;
	}

	public void setLinkedItems(List linkedItems) {
		this.linkedItems = linkedItems;
	}

	/**
	 * Returned as stored, without the null-to-false handling the other flags use.
	 */
	public Boolean getKitComponent() {
		return kitComponent;
	}

	public void setKitComponent(Boolean kitComponent) {
		this.kitComponent = kitComponent;
	}

	/**
	 * Returns the live list, so changes by callers affect getBusinessUnitGroupItem.
	 */
	public List getBusinessUnitGroupItems() {
		return businessUnitGroupItems;
	}

	/**
	 * A null argument is ignored and the previous list is kept.
	 */
	public void setBusinessUnitGroupItems(List businessUnitGroupItems) {
		if(businessUnitGroupItems != null)
			this.businessUnitGroupItems = businessUnitGroupItems;
	}

	public DecimalNumber getCommissionPercent() {
		return commissionPercent;
	}

	public void setCommissionPercent(DecimalNumber commissionPercent) {
		this.commissionPercent = commissionPercent;
	}

	/**
	 * Returns the stored wrapper, so setDisabled(null) makes this return null.
	 */
	public Boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public UnitOfMeasure getSecondUnitOfMeasure() {
		return secondUnitOfMeasure;
	}

	public void setSecondUnitOfMeasure(UnitOfMeasure secondUnitOfMeasure) {
		this.secondUnitOfMeasure = secondUnitOfMeasure;
	}
	
	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ItemTaxCategory getTaxCategory() {
		return taxCategory;
	}

	public void setTaxCategory(ItemTaxCategory taxCategory) {
		this.taxCategory = taxCategory;
	}
	
	/**
	 * Returns the field unchanged; false from the constructor unless replaced.
	 */
	public Boolean isStockReservationRequired() {
		return stockReservationRequired;
	}

	public void setStockReservationRequired(Boolean stockReservationRequired) {
		this.stockReservationRequired = stockReservationRequired;
	}
	
	public Boolean getImportDocRequired() {
		return importDocRequired != null && importDocRequired;
	}

	public void setImportDocRequired(Boolean importDocRequired) {
		this.importDocRequired = importDocRequired;
	}
	
	/**
	 * is-style alias that shares getSerialNumberRequired's null-to-false rule.
	 */
	public Boolean isSerialNumberRequired() {
		return this.getSerialNumberRequired();
	}
	
	public Boolean isImportDocRequired() {
		return this.getImportDocRequired();
	}

	/**
	 * Builds an audit string by appending labels straight after the previous value with no
	 * separator. Example: code 100 and description Soap give "Item Audit -
	 * internalCode:100description:Soap..." followed by the remaining labels.
	 */
	public String toString(){
		String value = new StringBuffer()
		.append("Item Audit - ")
		.append("internalCode:").append(this.internalCode)
		.append("description:").append(this.description)
		.append("internalCode:").append(this.internalCode)
		.append("price:").append(this.price)
		.append("ivaType:").append(this.ivaType).toString();
		
		return value;
	}

	public AggregateItem getAggregateItem() {
		return aggregateItem;
	}

	public void setAggregateItem(AggregateItem aggregateItem) {
		this.aggregateItem = aggregateItem;
	}
	
	/**
	 * The comparison ignores case, so aggregate type codes "KIT" or "kit" also count as a kit.
	 */
	public boolean isKit() {
		return isAggregateItemType("Kit");
	}
	
	/**
	 * False when typeCode is null or empty, when there is no aggregate item, or when its type code
	 * is null or empty; otherwise it compares the two codes ignoring case. The null checks come
	 * first so the final comparison cannot dereference null.
	 */
	public boolean isAggregateItemType(String typeCode){
		return (null != typeCode && !"".equals(typeCode))
				&& (null != this.aggregateItem && null != this.aggregateItem.getTypeCode() && !"".equals(this.aggregateItem.getTypeCode()))
				&& (this.aggregateItem.getTypeCode().equalsIgnoreCase(typeCode));
	}

	/**
	 * An unset value reads as false.
	 */
	public Boolean getCouponValueMultiplicationAllowed() {
		return couponValueMultiplicationAllowed != null && couponValueMultiplicationAllowed;
	}

	public void setCouponValueMultiplicationAllowed(Boolean couponValueMultiplicationAllowed) {
		this.couponValueMultiplicationAllowed = couponValueMultiplicationAllowed;
	}

}
