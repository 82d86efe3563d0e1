package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * OMS hold type and status for which returns are not allowed.
 */
public class StatusOms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String holdType;
	private String status;

	public String getHoldType() {
		return holdType;
	}

	public void setHoldType(String holdType) {
		this.holdType = holdType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
