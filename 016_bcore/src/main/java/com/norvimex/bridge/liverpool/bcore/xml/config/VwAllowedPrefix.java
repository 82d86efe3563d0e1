package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Prefijo permitido del vale VW.
 */
public class VwAllowedPrefix {

	/**
	 * Only the prefix is kept; no length or format is checked here.
	 */
	private String prefix;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
