/*
 * A named address for a browser button, plus an offFocus flag.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * An address opened by a browser button.
 */
public class BrowserUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	/**
	 * A primitive boolean, so it is false unless setOffFocus(true) is called; what the flag does
	 * is up to the code that reads it.
	 */
	private boolean offFocus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isOffFocus() {
		return offFocus;
	}

	public void setOffFocus(boolean offFocus) {
		this.offFocus = offFocus;
	}
}
