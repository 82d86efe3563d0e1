package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.io.Serializable;

/**
 * Servicio web que el navegador abre: id, nombre, url y si se abre sin tomar el foco.
 */
public class BrowserUrlData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String url;
	/**
	 * The id may stay null until set; offFocus starts false, so the page opens taking the focus.
	 */
	private boolean offFocus;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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
