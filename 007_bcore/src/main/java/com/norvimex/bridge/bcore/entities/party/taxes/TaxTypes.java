package com.norvimex.bridge.bcore.entities.party.taxes;

/**
 * Available TaxTypes in Bridge
 * 
 */
public class TaxTypes {

	/**
	 * IIBB and VAT are boxed Integers built with new. Compare them with equals, because == can be
	 * false for another Integer holding the same value.
	 */
	public static final Integer IIBB = new Integer(1);
	public static final Integer VAT = new Integer(2);
	
	protected TaxTypes() {
		// nothing
	}
}
