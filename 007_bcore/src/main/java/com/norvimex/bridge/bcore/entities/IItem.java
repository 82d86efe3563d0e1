/*
 * Declares the read-write contract for a sellable item: identity and codes, prices, descriptive
 * and catalog links, and a set of Boolean sale-behaviour flags. It also declares derived queries:
 * current price by store, item type tests, and kit detection. Item implements it, and that
 * implementation decides how unset flags and missing collections are reported. Most properties
 * come in getter/setter pairs. A few are read-only here: business unit group items, second unit of
 * measure, stock reservation, import document requirement and images. Callers that need to change
 * those must go through the concrete class.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;

public interface IItem {

	
	public Integer getId();
	
	public void setId(Integer id);
	
	public String getInternalCode();
	
	public void setInternalCode(String internalCode);
	
	public String getDescription();
	
	public void setDescription(String description);
	
	public Barcode getBarcode();
	
	public void setBarcode(Barcode barcode);
	
	/**
	 * Raw List with no element type, so callers cast the elements themselves; Item creates an
	 * empty list on first read rather than returning null.
	 */
	public List getLinkedItems();
	
	public void setLinkedItems(List linkedItems);
		
	/**
	 * Typed as the interface, so a parent can be any IItem implementation, not only Item.
	 */
	public IItem getParent();
	
	public void setParent(IItem p);
	
	public MerchandiseHierarchyGroup getHierarchyGroup();
	
	public void setHierarchyGroup(MerchandiseHierarchyGroup group);
	
	public DecimalNumber getPrice();
	
	public void setPrice(DecimalNumber price);
	
	public DecimalNumber getSpecialPrice();
	
	public void setSpecialPrice(DecimalNumber specialPrice);
	
	public DecimalNumber getUnitCost();
	
	public void setUnitCost(DecimalNumber unitCost);
	
	public ItemIVAType getIvaType();
	
	public void setIvaType(ItemIVAType ivaType);
	
	/**
	 * In Item this and the other Boolean flag getters that check for null report an unset flag as
	 * false, so callers there never receive null.
	 */
	public Boolean getNotForSale();
	
	public void setNotForSale(Boolean notForSale);
	
	public Boolean getDiscountsNotAllowed();
	
	public void setDiscountsNotAllowed(Boolean discountsNotAllowed);
	
	public Boolean getPriceRequired();
	
	public void setPriceRequired(Boolean priceRequired);
	
	public Boolean getMagnitudeRequired();
	
	public void setMagnitudeRequired(Boolean magnitudeRequired);
	
	public Boolean getQuantityRequired();
	
	public void setQuantityRequired(Boolean quantityRequired);
	
	public Boolean getQuantityAllowed();
	
	public void setQuantityAllowed(Boolean quantityAllowed);
	
	public Boolean getRestrictedSalesHour();
	
	public void setRestrictedSalesHour(Boolean restrictedSalesHour);
	
	public Boolean getRecordInExceptionLog();
	
	public void setRecordInExceptionLog(Boolean recordInExceptionLog);
	
	public Boolean getAuthorizationRequired();
	
	public void setAuthorizationRequired(Boolean authorizationRequired);
	
	public Boolean getFoodStampTender();
	
	public void setFoodStampTender(Boolean foodStampTender);
	
	public Boolean getSerialNumberRequired();
	
	public void setSerialNumberRequired(Boolean sn);
	
	public Boolean getRefundNotAllowed();
	
	public void setRefundNotAllowed(Boolean refundNotAllowed);
	
	public Supplier getSupplier();
	
	public void setSupplier(Supplier supplier);
	
	public Brand getBrand();
	
	public void setBrand(Brand brand);
	
	public ItemType getItemType();
	
	public void setItemType(ItemType type);
	
	public DecimalNumber getPromotionalPrice();
	
	public void setPromotionalPrice(DecimalNumber promotionalPrice);
	
	public Date getPromotionalPriceStart();
	
	public void setPromotionalPriceStart(Date start);
	
	public Date getPromotionalPriceEnd();
	
	public void setPromotionalPriceEnd(Date end);
	
	public UnitOfMeasure getUnitOfMeasure();
	
	public void setUnitOfMeasure(UnitOfMeasure unitOfMeasure);
	
	public ItemImage getItemImage();
	
	public void setItemImage(ItemImage image);
	
	public ItemUserData getUserData();
	
	public void setUserData(ItemUserData userData);
	
	public List getInternalTaxes();
	
	public void setInternalTaxes(List internalTaxes);
	
	public Boolean getSellerRequired();
	
	public void setSellerRequired(Boolean sellerRequired);
	
	public Date getLastSalesPriceUpdate();
	
	public void setLastSalesPriceUpdate(Date lpu);
	
	public List getBarcodes();
	
	public void setBarcodes(List barcodes);
	
	/**
	 * Item answers true only when the item type's code is exactly "MISC", and false when no item
	 * type is set.
	 */
	public boolean isMiscellaneousItem();
	
	public Boolean getKitComponent();
	
	public void setKitComponent(Boolean kitComponent);
	
	/**
	 * No setter is declared here; Item's own setter ignores null, so its list is never replaced by
	 * null through that path.
	 */
	public List getBusinessUnitGroupItems();
	
	/**
	 * Item builds a fresh CurrentPrice for the given store on every call, so nothing is cached
	 * between calls.
	 */
	public CurrentPrice getCurrentPrice(Integer idStore);
	
	/**
	 * Item narrows the store price to the given selling price list before reading the amount,
	 * returning a DecimalNumber instead of the CurrentPrice object.
	 */
	public DecimalNumber getCurrentPrice(Integer idSellingPrice, Integer idStore);
	
	public Boolean getGenericItem();
	
	public void setGenericItem(Boolean gic);
	
	public ItemTaxCategory getTaxCategory();	
	
	public void setTaxCategory(ItemTaxCategory taxCategory);
	
	public UnitOfMeasure getSecondUnitOfMeasure();
	
	/**
	 * Wrapper return type: Item returns the stored field directly, so null is possible if null was
	 * set, even though the constructor starts it at false.
	 */
	public Boolean isDisabled();
	
	public void setDisabled(Boolean disabled);
	
	/**
	 * Item answers true only when the item type's code is exactly "CHRG".
	 */
	public boolean isRechargeItem();
	
	/**
	 * Item derives this from its aggregate item's type code rather than from a stored flag.
	 */
	public boolean isKit();
	
	public Location getLocation();

	public void setLocation(Location location);
	
	/**
	 * Read-only here; Item returns the stored wrapper, which can be null if set so.
	 */
	public Boolean isStockReservationRequired();
	
	public Boolean getCouponValueMultiplicationAllowed();
	
	public void setCouponValueMultiplicationAllowed(Boolean couponValueMultiplicationAllowed);

	/**
	 * Interface methods are implicitly public even without the modifier used elsewhere in this
	 * interface.
	 */
	Boolean getImportDocRequired();
	
	/**
	 * Raw list of images with no setter in the interface; Item starts it empty in its constructor.
	 */
	List getImages();
}
