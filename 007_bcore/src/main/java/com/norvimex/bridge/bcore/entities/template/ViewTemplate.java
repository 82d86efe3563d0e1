package com.norvimex.bridge.bcore.entities.template;

import java.util.List;

/**
 * Representa la vista de las categorias
 */
public class ViewTemplate {

	/**
	 * Raw list with no element type enforced; callers must agree on what it holds.
	 */
	protected List categories;

	public List getCategories() {
		return categories;
	}
	public void setCategories(List categories) {
		this.categories = categories;
	}
}
