/*
 * Each instance counts separately: next returns 0, then 1, 2, and so on.
 */
package com.norvimex.bridge.bcore.business.util;

public class SequenceGenerator {

	private int sequence = 0;
	
	public int next() {
		return sequence++; 
	}

}
