/*
 * Pairs an Integer sequence id with a serial unit code. Both are set in the constructor and can be
 * replaced later through the setters.
 */
package com.norvimex.bridge.bcore.entities;

public class SerializeUnitCodeBillBudget {

	private Integer idSequence;
	private String serialUnitCode;

	/**
	 * No null or range checks, so either argument may be stored as null.
	 */
	public SerializeUnitCodeBillBudget(Integer idSequence, String serialUnitCode) {
		this.idSequence = idSequence;
		this.serialUnitCode = serialUnitCode;
	}

	public Integer getIdSequence() {
		return idSequence;
	}

	public void setIdSequence(Integer idSequence) {
		this.idSequence = idSequence;
	}

	public String getSerialUnitCode() {
		return serialUnitCode;
	}

	public void setSerialUnitCode(String serialUnitCode) {
		this.serialUnitCode = serialUnitCode;
	}

}
