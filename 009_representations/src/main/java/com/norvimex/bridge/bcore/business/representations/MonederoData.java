/*
 * Payment data subtype that adds nothing to PaymentData beyond its own class.
 */
package com.norvimex.bridge.bcore.business.representations;

public class MonederoData extends PaymentData{

	public MonederoData() {
	}
	
}
