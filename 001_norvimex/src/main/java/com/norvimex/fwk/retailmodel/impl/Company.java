package com.norvimex.fwk.retailmodel.impl;

/**
 * A company of the holding; its stores hang from it, directly or through regions.
 */
public class Company extends RetailObject {

	/**
	 * Only the class marks a company; StoreLevel stops its climb at the first one.
	 */
	private static final long serialVersionUID = 1L;
}
