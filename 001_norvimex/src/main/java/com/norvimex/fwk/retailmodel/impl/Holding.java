package com.norvimex.fwk.retailmodel.impl;

/**
 * Top of the retail hierarchy: the holding that owns the companies.
 */
public class Holding extends RetailObject {

	/**
	 * Only the class marks it. RetailObject.equals never matches a Holding with another node type
	 * that has the same id.
	 */
	private static final long serialVersionUID = 1L;
}
