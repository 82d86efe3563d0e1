/*
 * Holds one automatic discount value together with its store list and its tax category, item
 * group, tax id and transaction exclusions, as plain serializable fields that the setters store
 * unchanged, with no checks or derived values.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Automatic discount and what it excludes.
 */
public class AutomaticDiscount implements Serializable {

	/**
	 * Kept fixed at 1, so Java serialization still accepts streams written before fields were
	 * added or removed; fields absent from the stream load as null.
	 */
	private static final long serialVersionUID = 1L;

	private String discount;
	private String taxCategoryValueExclusion;
	private String stores;
	private String groupsItemExclusion;
	/**
	 * The only non-String field, and an Integer, so it stays null until set and unboxing a null to
	 * int throws NullPointerException.
	 */
	private Integer taxIDExclusion;
	private String transactionsExclusion;

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTaxCategoryValueExclusion() {
		return taxCategoryValueExclusion;
	}

	public void setTaxCategoryValueExclusion(String taxCategoryValueExclusion) {
		this.taxCategoryValueExclusion = taxCategoryValueExclusion;
	}

	public String getStores() {
		return stores;
	}

	public void setStores(String stores) {
		this.stores = stores;
	}

	public String getGroupsItemExclusion() {
		return groupsItemExclusion;
	}

	public void setGroupsItemExclusion(String groupsItemExclusion) {
		this.groupsItemExclusion = groupsItemExclusion;
	}

	public Integer getTaxIDExclusion() {
		return taxIDExclusion;
	}

	public void setTaxIDExclusion(Integer taxIDExclusion) {
		this.taxIDExclusion = taxIDExclusion;
	}

	public String getTransactionsExclusion() {
		return transactionsExclusion;
	}

	public void setTransactionsExclusion(String transactionsExclusion) {
		this.transactionsExclusion = transactionsExclusion;
	}
}
