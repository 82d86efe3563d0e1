package com.norvimex.fwk.retailmodel.impl;

/**
 * A region of a company that groups stores.
 */
public class Region extends RetailObject {

	/**
	 * Store.setRegions makes the first region in its list the store's parent.
	 */
	private static final long serialVersionUID = 1L;
}
