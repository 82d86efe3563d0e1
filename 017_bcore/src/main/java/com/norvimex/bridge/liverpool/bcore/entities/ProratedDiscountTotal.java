package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Holds a prorated discount with its type code, amount and description. The type code is stored as
 * given and is not checked against the constants below.
 */
public class ProratedDiscountTotal {
	
	/**
	 * Codes compared against discountTypeTlog. They are two-character strings, so they must be
	 * compared with equals, not ==.
	 */
	public static final String FIRST_DAY_DISCOUNT_TYPE = "01";
	public static final String PERCENT_DISCOUNT_TYPE = "02";
	public static final String AMOUNT_DISCOUNT_TYPE = "03";
	
	private String discountTypeTlog;
	private DecimalNumber discountAmountTlog;
	private String description;
	
	/**
	 * @return the discountTypeTlog
	 */
	public String getDiscountTypeTlog() {
		return discountTypeTlog;
	}
	
	/**
	 * @param discountTypeTlog the discountTypeTlog to set
	 */
	public void setDiscountTypeTlog(String discountTypeTlog) {
		this.discountTypeTlog = discountTypeTlog;
	}
	
	/**
	 * @return the discountAmountTlog
	 */
	public DecimalNumber getDiscountAmountTlog() {
		return discountAmountTlog;
	}
	
	/**
	 * @param discountAmountTlog the discountAmountTlog to set
	 */
	public void setDiscountAmountTlog(DecimalNumber discountAmountTlog) {
		this.discountAmountTlog = discountAmountTlog;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
