/*
 * Plain bean for a variable amount entertainment card: its id, the item group it applies to, and
 * its amount limits.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Tarjeta de entretenimiento de monto variable: grupo de articulo y limites de importe.
 */
public class EntertainmentCardVariableAmount {

	private String id;
	private String group;
	/**
	 * Both limits are strings, so callers parse them before comparing amounts; nothing here
	 * relates the minimum to the maximum.
	 */
	private String minLimit;
	private String maxLimit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getMinLimit() {
		return minLimit;
	}

	public void setMinLimit(String minLimit) {
		this.minLimit = minLimit;
	}

	public String getMaxLimit() {
		return maxLimit;
	}

	public void setMaxLimit(String maxLimit) {
		this.maxLimit = maxLimit;
	}
}
