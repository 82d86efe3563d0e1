/*
 * Serializable description of one button: a display name, an int key and a raw list of the
 * addresses it opens.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;
import java.util.List;

/**
 * Browser button with the addresses it opens.
 */
public class UrlButton implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int key;
	/**
	 * Raw List, stored by reference; the element type is not enforced here.
	 */
	private List browserUrls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public List getBrowserUrls() {
		return browserUrls;
	}

	public void setBrowserUrls(List browserUrls) {
		this.browserUrls = browserUrls;
	}
}
