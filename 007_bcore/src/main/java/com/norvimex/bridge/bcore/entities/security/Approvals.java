/*
 * Holds at most one operation approval per operation name, in a map kept in insertion order, for
 * lookup by operation and iteration over every stored approval.
 */
package com.norvimex.bridge.bcore.entities.security;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Approvals {

	private Map approvals = new LinkedHashMap();
	
	public Approvals() {
	}
	
	public boolean contains(String operation){
		return approvals.containsKey(operation);
	}
	
	public OperationApproval get(String operation){
		return (OperationApproval)approvals.get(operation);
	}
	
	public boolean isEmpty() {
		return approvals.isEmpty();
	}

	/**
	 * A second approval for the same operation replaces the first one.
	 */
	public void add(OperationApproval approval) {
		approvals.put(approval.getOperation(), approval);
	}
	
	public Collection getApprovals() {
		return approvals.values();
	}
	
}
