package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds an item's permanent, current (sale), manufacturer-recommended, package and return prices
 * along with their effective dates. The two isXxxEnabled methods decide which price applies at the
 * present moment.
 */
public class ItemSellingPrices extends ExtensibleEntity implements Serializable {

	// ============================================================================================
	// Static Constants.
	// ============================================================================================

	private static final long serialVersionUID = 1L;

	// ============================================================================================
	// Field(s).
	// ============================================================================================	

	/** The item selling prices id */
	private Integer itemSellingPricesID;

	/** The permanent sale Unit retail price amount */
	private DecimalNumber permanentSaleUnitRetailPriceAmount;		// The permanent sale Unit retail price amount

	/** The permanent retail price effective date */
	private Date permanentRetailPriceEffectiveDate;					// The permanent retail price effective date

	/** The current sale Unit retail price amount */
	private DecimalNumber currentSaleUnitRetailPriceAmount;			// The current sale Unit retail price amount

	/** The current sale Unit retail price type code */
	private String currentSaleUnitRetailPriceTypeCode;				// The current sale Unit retail price type code

	/** The current sale Unit retail price effective date */
	private Date currentSaleUnitRetailPriceEffectiveDate;			// The current sale Unit retail price effective date

	/** The current sale Unit retail price expiration date */
	private Date currentSaleUnitRetailPriceExpirationDate;			// The current sale Unit retail price expiration date

	/** The manufacturer sale Unit recommended retail price amount */
	private DecimalNumber manufacturerSaleUnitRecommendedRetailPriceAmount;

	/** The manufacturer sale Unit recommended retail price effective date */
	private Date manufacturerSaleUnitRecommendedRetailPriceEffectiveDate;

	/** The quantity pricing flag */
	private Boolean quantityPricingFlag;							// The quantity pricing flag

	/** The current package price quantity */
	private DecimalNumber currentPackagePriceQuantity;				// The current package price quantity

	/** The current package price */
	private DecimalNumber currentPackagePrice;						// The current package price

	/** The permanent package price quantity */
	private DecimalNumber permanentPackagePriceQuantity;			// The permanent package price quantity

	/** The permanent package price */
	private DecimalNumber permanentPackagePrice;					// The permanent package price

	/** The permanent sale Unit return price amount */
	private DecimalNumber  permanentSaleUnitReturnPrice;			// The permanent sale Unit return price

	// ============================================================================================
	// Constructor(s).
	// ============================================================================================

	public ItemSellingPrices() {
		super();
	}

	// ============================================================================================
	// Public Method(s).
	// ============================================================================================

	/**
	 * @return the permanentSaleUnitRetailPriceAmount
	 */
	public DecimalNumber getPermanentSaleUnitRetailPriceAmount() {
		return permanentSaleUnitRetailPriceAmount;
	}

	/**
	 * @param permanentSaleUnitRetailPriceAmount the permanentSaleUnitRetailPriceAmount to set
	 */
	public void setPermanentSaleUnitRetailPriceAmount(
			DecimalNumber permanentSaleUnitRetailPriceAmount) {
		this.permanentSaleUnitRetailPriceAmount = permanentSaleUnitRetailPriceAmount;
	}

	
	/**
	 * @return the itemSellingPricesID
	 */
	public Integer getItemSellingPricesID() {
		return itemSellingPricesID;
	}

	/**
	 * @param itemSellingPricesID the itemSellingPricesID to set
	 */
	public void setItemSellingPricesID(Integer itemSellingPricesID) {
		this.itemSellingPricesID = itemSellingPricesID;
	}

	/**
	 * @return the permanentRetailPriceEffectiveDate
	 */
	public Date getPermanentRetailPriceEffectiveDate() {
		return permanentRetailPriceEffectiveDate;
	}

	/**
	 * @param permanentRetailPriceEffectiveDate the permanentRetailPriceEffectiveDate to set
	 */
	public void setPermanentRetailPriceEffectiveDate(Date permanentRetailPriceEffectiveDate) {
		this.permanentRetailPriceEffectiveDate = permanentRetailPriceEffectiveDate;
	}

	/**
	 * @return the currentSaleUnitRetailPriceAmount
	 */
	public DecimalNumber getCurrentSaleUnitRetailPriceAmount() {
		return currentSaleUnitRetailPriceAmount;
	}

	/**
	 * @param currentSaleUnitRetailPriceAmount the currentSaleUnitRetailPriceAmount to set
	 */
	public void setCurrentSaleUnitRetailPriceAmount(
			DecimalNumber currentSaleUnitRetailPriceAmount) {
		this.currentSaleUnitRetailPriceAmount = currentSaleUnitRetailPriceAmount;
	}

	/**
	 * @return the currentSaleUnitRetailPriceTypeCode
	 */
	public String getCurrentSaleUnitRetailPriceTypeCode() {
		return currentSaleUnitRetailPriceTypeCode;
	}

	/**
	 * @param currentSaleUnitRetailPriceTypeCode the currentSaleUnitRetailPriceTypeCode to set
	 */
	public void setCurrentSaleUnitRetailPriceTypeCode(
			String currentSaleUnitRetailPriceTypeCode) {
		this.currentSaleUnitRetailPriceTypeCode = currentSaleUnitRetailPriceTypeCode;
	}

	/**
	 * @return the currentSaleUnitRetailPriceEffectiveDate
	 */
	public Date getCurrentSaleUnitRetailPriceEffectiveDate() {
		return currentSaleUnitRetailPriceEffectiveDate;
	}

	/**
	 * @param currentSaleUnitRetailPriceEffectiveDate the currentSaleUnitRetailPriceEffectiveDate to set
	 */
	public void setCurrentSaleUnitRetailPriceEffectiveDate(
			Date currentSaleUnitRetailPriceEffectiveDate) {
		this.currentSaleUnitRetailPriceEffectiveDate = currentSaleUnitRetailPriceEffectiveDate;
	}

	/**
	 * @return the currentSaleUnitRetailPriceExpirationDate
	 */
	public Date getCurrentSaleUnitRetailPriceExpirationDate() {
		return currentSaleUnitRetailPriceExpirationDate;
	}

	/**
	 * @param currentSaleUnitRetailPriceExpirationDate the currentSaleUnitRetailPriceExpirationDate to set
	 */
	public void setCurrentSaleUnitRetailPriceExpirationDate(
			Date currentSaleUnitRetailPriceExpirationDate) {
		this.currentSaleUnitRetailPriceExpirationDate = currentSaleUnitRetailPriceExpirationDate;
	}

	/**
	 * @return the manufacturerSaleUnitRecommendedRetailPriceAmount
	 */
	public DecimalNumber getManufacturerSaleUnitRecommendedRetailPriceAmount() {
		return manufacturerSaleUnitRecommendedRetailPriceAmount;
	}

	/**
	 * @param manufacturerSaleUnitRecommendedRetailPriceAmount the manufacturerSaleUnitRecommendedRetailPriceAmount to set
	 */
	public void setManufacturerSaleUnitRecommendedRetailPriceAmount(
			DecimalNumber manufacturerSaleUnitRecommendedRetailPriceAmount) {
		this.manufacturerSaleUnitRecommendedRetailPriceAmount = manufacturerSaleUnitRecommendedRetailPriceAmount;
	}

	/**
	 * @return the manufacturerSaleUnitRecommendedRetailPriceEffectiveDate
	 */
	public Date getManufacturerSaleUnitRecommendedRetailPriceEffectiveDate() {
		return manufacturerSaleUnitRecommendedRetailPriceEffectiveDate;
	}

	/**
	 * @param manufacturerSaleUnitRecommendedRetailPriceEffectiveDate the manufacturerSaleUnitRecommendedRetailPriceEffectiveDate to set
	 */
	public void setManufacturerSaleUnitRecommendedRetailPriceEffectiveDate(
			Date manufacturerSaleUnitRecommendedRetailPriceEffectiveDate) {
		this.manufacturerSaleUnitRecommendedRetailPriceEffectiveDate = manufacturerSaleUnitRecommendedRetailPriceEffectiveDate;
	}

	/**
	 * @return the quantityPricingFlag
	 */
	public Boolean getQuantityPricingFlag() {
		return quantityPricingFlag;
	}

	/**
	 * @param quantityPricingFlag the quantityPricingFlag to set
	 */
	public void setQuantityPricingFlag(Boolean quantityPricingFlag) {
		this.quantityPricingFlag = quantityPricingFlag;
	}

	/**
	 * @return the currentPackagePriceQuantity
	 */
	public DecimalNumber getCurrentPackagePriceQuantity() {
		return currentPackagePriceQuantity;
	}

	/**
	 * @param currentPackagePriceQuantity the currentPackagePriceQuantity to set
	 */
	public void setCurrentPackagePriceQuantity(
			DecimalNumber currentPackagePriceQuantity) {
		this.currentPackagePriceQuantity = currentPackagePriceQuantity;
	}

	/**
	 * @return the currentPackagePrice
	 */
	public DecimalNumber getCurrentPackagePrice() {
		return currentPackagePrice;
	}

	/**
	 * @param currentPackagePrice the currentPackagePrice to set
	 */
	public void setCurrentPackagePrice(DecimalNumber currentPackagePrice) {
		this.currentPackagePrice = currentPackagePrice;
	}

	/**
	 * @return the permanentPackagePriceQuantity
	 */
	public DecimalNumber getPermanentPackagePriceQuantity() {
		return permanentPackagePriceQuantity;
	}

	/**
	 * @param permanentPackagePriceQuantity the permanentPackagePriceQuantity to set
	 */
	public void setPermanentPackagePriceQuantity(
			DecimalNumber permanentPackagePriceQuantity) {
		this.permanentPackagePriceQuantity = permanentPackagePriceQuantity;
	}

	/**
	 * @return the permanentPackagePrice
	 */
	public DecimalNumber getPermanentPackagePrice() {
		return permanentPackagePrice;
	}

	/**
	 * @param permanentPackagePrice the permanentPackagePrice to set
	 */
	public void setPermanentPackagePrice(DecimalNumber permanentPackagePrice) {
		this.permanentPackagePrice = permanentPackagePrice;
	}

	/**
	 * @return the permanentSaleUnitReturnPrice
	 */
	public DecimalNumber getPermanentSaleUnitReturnPrice() {
		return permanentSaleUnitReturnPrice;
	}

	/**
	 * @param permanentSaleUnitReturnPrice the permanentSaleUnitReturnPrice to set
	 */
	public void setPermanentSaleUnitReturnPrice(
			DecimalNumber permanentSaleUnitReturnPrice) {
		this.permanentSaleUnitReturnPrice = permanentSaleUnitReturnPrice;
	}
	
	/**
	 * Verify if current price is enabled regarding dates.
	 * @return If current price is enabled.
	 */
	public boolean isCurrentPriceEnabled() {
		// Reads the system clock on each call, so the result can change between two calls made
		// close together.
		Date now = new Date();
		if (null == currentSaleUnitRetailPriceEffectiveDate || null == currentSaleUnitRetailPriceExpirationDate)
			return false;
		/* 
		 * Verify if current date is not after the current price effective date
		 */
		if (now.getTime() <= currentSaleUnitRetailPriceEffectiveDate.getTime())
			return false;
		/* 
		 * Verify if current date is not before the current price expiration date 
		 */
		if (now.getTime() >= currentSaleUnitRetailPriceExpirationDate.getTime())
			return false;
		// Reached only inside the open window. For example, with an effective time of 1000 ms and
		// an expiration of 2000 ms, a clock of 1500 gives true, while 1000 or 2000 give false.
		return true;
	}
	
	/**
	 * Verify if permanent price is enabled regarding dates.
	 * @return If permanent price is enabled.
	 */
	public boolean isPermanentPriceEnabled() {
		/* 
		 * Verify if the permanent price effective date was not set
		 */
		if (null == permanentRetailPriceEffectiveDate)
			return true;
		// When no effective date is set, the permanent price counts as always active. Otherwise it
		// becomes active at the effective instant itself, an inclusive bound unlike the current
		// price's exclusive start.
		Date now = new Date();
		/* 
		 * Verify if current date is not before the permanent price effective date 
		 */
		if (now.getTime() >= permanentRetailPriceEffectiveDate.getTime())
			return true;
		// Only reached when the effective date is still in the future.
		return false;
	}

}
