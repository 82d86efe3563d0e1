/*
 * Holds one item's catalog and sale attributes as a mutable bean. It carries codes, DecimalNumber
 * prices, dates, Boolean rule flags, second unit-of-measure fields, inventory fields and a raw
 * list of image data. Every accessor just reads or replaces one field, with no validation,
 * conversion or link between fields, so callers must keep related values consistent themselves. No
 * call order is required. Every flag except sellerRequiredFlag starts as Boolean.FALSE, while
 * prices, codes, dates and the image list start as null.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;

public class ItemData {
	/**
	 * Paired int and String type codes: SIMILAR, COMPLEMENTARY, SERVICE and WARRANTY each have an
	 * int constant and a short String code, and NONE_TYPE has only the int value 0. The itemType
	 * field below is a plain String, and this class does not check it against these codes.
	 */
	public static final int NONE_TYPE = 0;
	
	public static final int SIMILAR_TYPE = 1;
	public static final String SIMILAR_CODE = "SI";
	
	public static final int COMPLEMENTARY_TYPE = 2;
	public static final String COMPLEMENTARY_CODE = "CI";
	
	public static final int SERVICE_TYPE = 3;
	public static final String SERVICE_CODE = "CS";
	
	public static final int WARRANTY_TYPE = 4;
	public static final String WARRANTY_CODE = "WRT";

	private String itemCode;
	private String description; 
	
	private DecimalNumber price;
	
	/**
	 * Starts as an empty HierarchyGroupData, so getHierarchyGroup returns a non-null object unless
	 * setHierarchyGroup is given null. It is kept apart from hierarchyGroupCode: setting one never
	 * updates the other.
	 */
	private HierarchyGroupData hierarchyGroup = new HierarchyGroupData();
	private String hierarchyGroupCode;
	private DecimalNumber unitCostPrice;
	private DecimalNumber saleUnitSpecialPrice;
	private String vatCode;
	/**
	 * These Boolean flags start as FALSE rather than null, so a freshly built item can unbox their
	 * getter results without a NullPointerException. The setters accept null, and after setX(null)
	 * unboxing that flag throws.
	 */
	private Boolean notForSaleFlag = Boolean.FALSE;
	/**
	 * Declared without an initializer but set to FALSE in the constructor, so new instances still
	 * match the other flags.
	 */
	private Boolean stockReservationRequiredFlag;
	private Boolean notForDiscountsFlag = Boolean.FALSE;
	private Boolean priceRequiredFlag = Boolean.FALSE;
	private Boolean weightRequiredFlag = Boolean.FALSE;
	private Boolean quantityRequiredFlag = Boolean.FALSE;
	private Boolean quantityAllowedFlag = Boolean.FALSE;
	private Boolean restrictedSaleFlag = Boolean.FALSE;
	private Boolean logExceptionFlag = Boolean.FALSE;
	private Boolean authorizationRequiredFlag = Boolean.FALSE;
	private Boolean foodStampFlag = Boolean.FALSE;
	private Boolean serialNumberRequiredFlag = Boolean.FALSE;
	private Boolean returnNotAllowedFlag = Boolean.FALSE;
	/**
	 * The only flag left null after construction: getSellerRequiredFlag returns null until a
	 * setter runs, so code that unboxes it to boolean throws a NullPointerException on a new item.
	 */
	private Boolean sellerRequiredFlag;
	private String supplierCode;
	private String brandCode;
	private String itemType;
	private DecimalNumber promotionalPrice;
	/**
	 * The promotion window dates are held independently of each other and of promotionalPrice.
	 * Nothing here checks that the start precedes the end, or that either date is present when a
	 * promotional price is set.
	 */
	private Date promotionalPriceDateFrom;
	private Date promotionalPriceDateTo;
	private String uomCode;
	private String imageCode;
	private Date lastUpdateSaleUnitPrice;
	private Boolean genericItemFlag = Boolean.FALSE;
	private Boolean kitComponentFlag = Boolean.FALSE;
	private String inventoryLocationCode;
	/**
	 * Stored as given; no range or sign is checked.
	 */
	private DecimalNumber commissionPercent;
	private Boolean disabled = Boolean.FALSE;
	private String itemVATCategory;
	/**
	 * The second unit-of-measure code, unit count and operation string are three independent
	 * fields, and no setter checks that they are filled in together.
	 */
	private String uom2Code;
	private DecimalNumber uom2Units;
	private String uom2Operation; 
	/**
	 * These inventoryItem fields hold only what callers set. availableUnitCount is not computed
	 * here, nor checked for zero or negative values.
	 */
	private String inventoryItemStoreCode;
	private String inventoryItemRevenueCenterCode;
	private String inventoryItemItemInventoryStateCode;
	private DecimalNumber inventoryItemAvailableUnitCount;
	
	/**
	 * Raw List with no element type, null until setImagesData runs. The setter keeps the caller's
	 * list reference, so later changes to that list show through getImagesData.
	 */
	private List imagesData;
	
	/**
	 * Field initializers have already run when this body executes, so by its end every flag except
	 * sellerRequiredFlag holds FALSE.
	 */
	public ItemData() {
		super();
		stockReservationRequiredFlag = Boolean.FALSE;
	}
	
	public List getImagesData() {
		return imagesData;
	}
	
	public void setImagesData(List imagesData) {
		this.imagesData = imagesData;
	}
	
	public String getItemCode() {
		return itemCode;
	}
	
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public DecimalNumber getPrice() {
		return price;
	}
	
	public void setPrice(DecimalNumber price) {
		this.price = price;
	}
	
	public HierarchyGroupData getHierarchyGroup() {
		return hierarchyGroup;
	}
	
	/**
	 * Replaces the default HierarchyGroupData; passing null makes getHierarchyGroup return null
	 * afterwards.
	 */
	public void setHierarchyGroup(HierarchyGroupData hierarchyGroup) {
		this.hierarchyGroup = hierarchyGroup;
	}
	
	public DecimalNumber getUnitCostPrice() {
		return unitCostPrice;
	}
	
	public void setUnitCostPrice(DecimalNumber unitCostPrice) {
		this.unitCostPrice = unitCostPrice;
	}

	public DecimalNumber getSaleUnitSpecialPrice() {
		return saleUnitSpecialPrice;
	}

	public void setSaleUnitSpecialPrice(DecimalNumber saleUnitSpecialPrice) {
		this.saleUnitSpecialPrice = saleUnitSpecialPrice;
	}

	public String getVatCode() {
		return vatCode;
	}

	public void setVatCode(String vatCode) {
		this.vatCode = vatCode;
	}

	public Boolean getNotForSaleFlag() {
		return notForSaleFlag;
	}

	public void setNotForSaleFlag(Boolean notForSaleFlag) {
		this.notForSaleFlag = notForSaleFlag;
	}

	public Boolean getNotForDiscountsFlag() {
		return notForDiscountsFlag;
	}

	public void setNotForDiscountsFlag(Boolean notForDiscountsFlag) {
		this.notForDiscountsFlag = notForDiscountsFlag;
	}

	public Boolean getPriceRequiredFlag() {
		return priceRequiredFlag;
	}

	public void setPriceRequiredFlag(Boolean priceRequiredFlag) {
		this.priceRequiredFlag = priceRequiredFlag;
	}

	public Boolean getWeightRequiredFlag() {
		return weightRequiredFlag;
	}

	public void setWeightRequiredFlag(Boolean weightRequiredFlag) {
		this.weightRequiredFlag = weightRequiredFlag;
	}

	public Boolean getQuantityRequiredFlag() {
		return quantityRequiredFlag;
	}

	public void setQuantityRequiredFlag(Boolean quantityRequiredFlag) {
		this.quantityRequiredFlag = quantityRequiredFlag;
	}

	public Boolean getQuantityAllowedFlag() {
		return quantityAllowedFlag;
	}

	public void setQuantityAllowedFlag(Boolean quantityAllowedFlag) {
		this.quantityAllowedFlag = quantityAllowedFlag;
	}

	public Boolean getRestrictedSaleFlag() {
		return restrictedSaleFlag;
	}

	public void setRestrictedSaleFlag(Boolean restrictedSaleFlag) {
		this.restrictedSaleFlag = restrictedSaleFlag;
	}

	public Boolean getLogExceptionFlag() {
		return logExceptionFlag;
	}

	public void setLogExceptionFlag(Boolean logExceptionFlag) {
		this.logExceptionFlag = logExceptionFlag;
	}

	public Boolean getAuthorizationRequiredFlag() {
		return authorizationRequiredFlag;
	}

	public void setAuthorizationRequiredFlag(Boolean authorizationRequiredFlag) {
		this.authorizationRequiredFlag = authorizationRequiredFlag;
	}

	public Boolean getFoodStampFlag() {
		return foodStampFlag;
	}

	public void setFoodStampFlag(Boolean foodStampFlag) {
		this.foodStampFlag = foodStampFlag;
	}

	public Boolean getSerialNumberRequiredFlag() {
		return serialNumberRequiredFlag;
	}

	public void setSerialNumberRequiredFlag(Boolean serialNumberRequiredFlag) {
		this.serialNumberRequiredFlag = serialNumberRequiredFlag;
	}

	public Boolean getReturnNotAllowedFlag() {
		return returnNotAllowedFlag;
	}

	public void setReturnNotAllowedFlag(Boolean returnNotAllowedFlag) {
		this.returnNotAllowedFlag = returnNotAllowedFlag;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public DecimalNumber getPromotionalPrice() {
		return promotionalPrice;
	}

	public void setPromotionalPrice(DecimalNumber promotionalPrice) {
		this.promotionalPrice = promotionalPrice;
	}

	public String getUomCode() {
		return uomCode;
	}

	public void setUomCode(String uomCode) {
		this.uomCode = uomCode;
	}

	public String getImageCode() {
		return imageCode;
	}

	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}

	public Date getLastUpdateSaleUnitPrice() {
		return lastUpdateSaleUnitPrice;
	}

	/**
	 * java.util.Date is mutable and this setter stores the caller's reference. Changing that Date
	 * object later also changes what getLastUpdateSaleUnitPrice returns; the promotional date
	 * setters behave the same way.
	 */
	public void setLastUpdateSaleUnitPrice(Date lastUpdateSaleUnitPrice) {
		this.lastUpdateSaleUnitPrice = lastUpdateSaleUnitPrice;
	}

	public Boolean getGenericItemFlag() {
		return genericItemFlag;
	}

	public void setGenericItemFlag(Boolean genericItemFlag) {
		this.genericItemFlag = genericItemFlag;
	}

	public Boolean getKitComponentFlag() {
		return kitComponentFlag;
	}

	public void setKitComponentFlag(Boolean kitComponentFlag) {
		this.kitComponentFlag = kitComponentFlag;
	}

	public String getInventoryLocationCode() {
		return inventoryLocationCode;
	}

	public void setInventoryLocationCode(String inventoryLocationCode) {
		this.inventoryLocationCode = inventoryLocationCode;
	}

	public DecimalNumber getCommissionPercent() {
		return commissionPercent;
	}

	public void setCommissionPercent(DecimalNumber commissionPercent) {
		this.commissionPercent = commissionPercent;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public String getHierarchyGroupCode() {
		return hierarchyGroupCode;
	}

	/**
	 * Changes only the code string; the hierarchyGroup object keeps whatever it held before.
	 */
	public void setHierarchyGroupCode(String hierarchyGroupCode) {
		this.hierarchyGroupCode = hierarchyGroupCode;
	}

	public Date getPromotionalPriceDateFrom() {
		return promotionalPriceDateFrom;
	}

	/**
	 * No ordering check against promotionalPriceDateTo is made here or in
	 * setPromotionalPriceDateTo, so a start after the end is stored as is.
	 */
	public void setPromotionalPriceDateFrom(Date promotionalPriceDateFrom) {
		this.promotionalPriceDateFrom = promotionalPriceDateFrom;
	}

	public Date getPromotionalPriceDateTo() {
		return promotionalPriceDateTo;
	}

	public void setPromotionalPriceDateTo(Date promotionalPriceDateTo) {
		this.promotionalPriceDateTo = promotionalPriceDateTo;
	}

	public String getItemVATCategory() {
		return itemVATCategory;
	}

	public void setItemVATCategory(String itemVATCategory) {
		this.itemVATCategory = itemVATCategory;
	}

	public String getUom2Code() {
		return uom2Code;
	}

	public void setUom2Code(String uom2Code) {
		this.uom2Code = uom2Code;
	}

	public DecimalNumber getUom2Units() {
		return uom2Units;
	}

	public void setUom2Units(DecimalNumber uom2Units) {
		this.uom2Units = uom2Units;
	}

	public String getUom2Operation() {
		return uom2Operation;
	}

	public void setUom2Operation(String uom2Operation) {
		this.uom2Operation = uom2Operation;
	}

	public String getInventoryItemStoreCode() {
		return inventoryItemStoreCode;
	}

	public void setInventoryItemStoreCode(String storeCode) {
		this.inventoryItemStoreCode = storeCode;
	}

	public String getInventoryItemRevenueCenterCode() {
		return inventoryItemRevenueCenterCode;
	}

	public void setInventoryItemRevenueCenterCode(String revenueCenterCode) {
		this.inventoryItemRevenueCenterCode = revenueCenterCode;
	}

	public String getInventoryItemItemInventoryStateCode() {
		return inventoryItemItemInventoryStateCode;
	}
	
	public void setInventoryItemItemInventoryStateCode(String itemInventoryStateCode) {
		this.inventoryItemItemInventoryStateCode = itemInventoryStateCode;
	}
	
	/**
	 * May return null on a new instance, unlike the other flag getters.
	 */
	public Boolean getSellerRequiredFlag() {
		return sellerRequiredFlag;
	}
	
	public DecimalNumber getInventoryItemAvailableUnitCount() {
		return inventoryItemAvailableUnitCount;
	}
	
	public void setSellerRequiredFlag(Boolean sellerRequired) {
		this.sellerRequiredFlag = sellerRequired;
	}
	
	public void setInventoryItemAvailableUnitCount(DecimalNumber availableUnitCount) {
		this.inventoryItemAvailableUnitCount = availableUnitCount;
	}

	public Boolean getStockReservationRequiredFlag() {
		return stockReservationRequiredFlag;
	}
	
	public void setStockReservationRequiredFlag(Boolean stockReservationRequiredFlag) {
		this.stockReservationRequiredFlag = stockReservationRequiredFlag;
	}
}
