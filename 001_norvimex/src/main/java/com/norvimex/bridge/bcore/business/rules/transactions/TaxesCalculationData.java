package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

/**
 * The Tax Calculation Data Class.
 * 
 */
public class TaxesCalculationData {    
    	
    /* Aliquot to apply */
	public DecimalNumber vatPercentage; 
    
    /** ITEM BEFORE TAX COLLECT  */

	/* Only net value (without taxes) */
	public DecimalNumber netValue; 
	
	/* Price (net value + vat) */
	public DecimalNumber priceWithoutVAT;

    /* Vat Amout */
	public DecimalNumber priceIvaAmount;
    
    /* Total Internal Tax */
	public DecimalNumber internalTaxes;
	
    /* Total Perception taxes */     
	public DecimalNumber percentageTotal;
    
    /* Information of the taxes calculated */
	public List taxDetail;
    
    /** ITEM BEFORE TAX COLLECT - END */ 
    
    /* net value calculated before perceptions 		original net value 	= netValue + current tax amount */
	public DecimalNumber originalNetValue;
    
    /* gross price of unity w/o taxes 	(grossPrice.div(1 + vat_rate))		grossUnitPrice */
	public DecimalNumber grossUnitPrice;

	/* fixed taxes only */				   					
	public DecimalNumber fixedInternalTaxes;

    /* Total of taxes (Without VAT)				originalTaxesAmout 	= priceWithoutVAT - (grossUnitPrice * qty) */        
	public DecimalNumber originalTaxesAmout;

	/* Total of taxes (With VAT)				 	orginalExtendedPrice	= priceWithoutVAT + taxesAmount */
	public DecimalNumber orginalExtendedPrice;
       
	
}
