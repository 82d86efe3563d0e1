/*
 * Serializable value that pairs an operation name with the user who approved it; Approvals files
 * each instance under getOperation, so the operation should be set before adding.
 */
package com.norvimex.bridge.bcore.entities.security;

import java.io.Serializable;

public class OperationApproval implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set through the constructor or the setter.
	 */
	private com.norvimex.fwk.security.User approver = null;
	private String operation;
	
	public OperationApproval() {
	}
	
	public OperationApproval(String operation, com.norvimex.fwk.security.User approver) {
		this.operation = operation;
		this.approver = approver;
	}
	
	public com.norvimex.fwk.security.User getApprover() {
		return approver;
	}
	
	public void setApprover(com.norvimex.fwk.security.User approver) {
		this.approver = approver;
	}
	
	public String getOperation() {
		return operation;
	}
	
	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	

}
