package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * This class represent the discount calculation data of a particular ticket item. 
 */
public class DiscountCalculationData implements Serializable{
	/**
	 * Public mutable fields with no defaults; any field left unset stays null.
	 */
	public DecimalNumber vatPercentage;
	public DecimalNumber netValue;
	public DecimalNumber priceWithoutVAT;
	public DecimalNumber priceIvaAmount;
	public DecimalNumber internalTaxes;
	public DecimalNumber percentageTotal; 

	public DecimalNumber originalNetValue;
	public DecimalNumber amount;
	public DecimalNumber grossAmount;
}
