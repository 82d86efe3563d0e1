package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * 
 * This class represent the departments that are invalids on EIC for Promotions or coupons
 *
 */
public class EICInvalidDepartment {

	private int depNumber;

	public int getDepNumber() {
		return depNumber;
	}

	public void setDepNumber(int depNumber) {
		this.depNumber = depNumber;
	}
	
}
