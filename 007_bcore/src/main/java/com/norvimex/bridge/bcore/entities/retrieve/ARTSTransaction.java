/*
 * Base record for ARTS transactions, built on ExtensibleEntity. It holds the transaction id, the
 * id of an original transaction, and flags for voided, cancelled, training and suspended states.
 * Every field starts null, so each flag has three states and callers must check for null before
 * unboxing.
 */
package com.norvimex.bridge.bcore.entities.retrieve;

import com.norvimex.fwk.persistence.ExtensibleEntity;

public class ARTSTransaction extends ExtensibleEntity {

	private static final long serialVersionUID = 8209866464764700995L;
	private Integer transactionID			= null;
	private Boolean voidedFlag				= null;
	/**
	 * A Long, while transactionID is an Integer, so values must be converted when one is compared
	 * with the other.
	 */
	private Long originalTransactionId	= null;
	private Boolean cancelFlag				= null;
	private Boolean trainingFlag			= null;
	private Boolean suspendFlag				= null;
	
	/**
	 * Leaves every field null; values are set afterwards through the setters.
	 */
	public ARTSTransaction() {
	}
	
	public Integer getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(Integer transactionID) {
		this.transactionID = transactionID;
	}
	public Boolean getVoidedFlag() {
		return voidedFlag;
	}
	public void setVoidedFlag(Boolean voidedFlag) {
		this.voidedFlag = voidedFlag;
	}
	public void setOriginalTransactionId(Long originalTransactionId) {
		this.originalTransactionId = originalTransactionId;
	}
	public Long getOriginalTransactionId() {
		return originalTransactionId;
	}
	public Boolean getCancelFlag() {
		return cancelFlag;
	}
	public void setCancelFlag(Boolean cancelFlag) {
		this.cancelFlag = cancelFlag;
	}
	public Boolean getTrainingFlag() {
		return trainingFlag;
	}
	public void setTrainingFlag(Boolean trainingFlag) {
		this.trainingFlag = trainingFlag;
	}
	public Boolean getSuspendFlag() {
		return suspendFlag;
	}
	public void setSuspendFlag(Boolean suspendFlag) {
		this.suspendFlag = suspendFlag;
	}	
}
