/*
 * Holds a single item string, set and read with no checks.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Articulo Villa Nevada.
 */
public class VillaNevadaItem {

	private String item;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
