/*
 * Collects item results and per-item errors in two lists, along with an AgentErrorData and an
 * error flag, as a Representation. Both lists start empty, so the add methods work on a new
 * instance.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class FindItemsListRepresentation extends Representation{
	
	private List itemDataList = new ArrayList();
	private List itemErrorList = new ArrayList();
	private AgentErrorData agentErrorData;
	/**
	 * The getter is isError() and the setter is setError, so bean introspection sees a boolean
	 * property named error.
	 */
	private boolean isError;
	
	public void addItemDataList(ItemData item) {
		itemDataList.add(item);
	}

	public List getItemDataList() {
		return itemDataList;
	}

	public void setItemDataList(List itemDataList) {
		this.itemDataList = itemDataList;
	}

	public List getItemErrorList() {
		return itemErrorList;
	}

	public void setItemErrorList(List itemErrorList) {
		this.itemErrorList = itemErrorList;
	}
	/**
	 * Adds to the held list directly; after setItemErrorList(null) or setItemDataList(null), the
	 * matching add method throws NullPointerException.
	 */
	public void addItemErrorList(ItemErrorData item) {
		this.itemErrorList.add(item);
	}

	public AgentErrorData getAgentErrorData() {
		return agentErrorData;
	}

	public void setAgentErrorData(AgentErrorData agentErrorData) {
		this.agentErrorData = agentErrorData;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}
	
	

}
