/*
 * Groups gas station state: a pump count, lists of pump statuses and dispatches, and paid and
 * clear flags. Unlike the other results, it does not extend Representation, and every field stays
 * null until its setter runs.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.List;

public class GasStationRepresentation {
protected Integer pumpsCount;
protected List pumpsStatus;
protected List dispatches;
protected Boolean paid;
protected Boolean clear;

	public List getDispatches() {
		return dispatches;
	}
	public void setDispatches(List dispatches) {
		this.dispatches = dispatches;
	}
	public Boolean getPaid() {
		return paid;
	}
	public void setPaid(Boolean paid) {
		this.paid = paid;
	}
	public Boolean getClear() {
		return clear;
	}
	public void setClear(Boolean clear) {
		this.clear = clear;
	}
	public Integer getPumpsCount() {
		return pumpsCount;
	}
	public void setPumpsCount(Integer pumpsCount) {
		this.pumpsCount = pumpsCount;
	}

	public List getPumpsStatus() {
		return pumpsStatus;
	}
	public void setPumpsStatus(List pumpsStatus) {
		this.pumpsStatus = pumpsStatus;
	}
}
