package com.norvimex.bridge.bcore.business.representations.remote.dtos.stock;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

/**
 * Represent a DTO with the stock filters necessaries for search them.
 *
 */
public class StockFiltersDTO extends DTO {

	/**
	 * generated serial UID
	 */
	private static final long serialVersionUID = 1L;

	/** idBranch. */
	private String idBranch;

	/** idProduct. */
	private String idProduct;

	/** localCode. */
	private String localCode;

	/**
	 * Return idBranch.
	 *
	 * @return the idBranch
	 */
	public String getIdBranch() {
		// Null until setIdBranch is called; none of the filter fields has a default value.
		return idBranch;
	}

	/**
	 * Set idBranch.
	 *
	 * @param idBranch the idBranch to set
	 */
	public void setIdBranch(String idBranch) {
		// Stored as given, with no trimming, emptiness check or validation; idProduct and
		// localCode behave the same.
		this.idBranch = idBranch;
	}

	/**
	 * Return idProduct.
	 *
	 * @return the idProduct
	 */
	public String getIdProduct() {
		return idProduct;
	}

	/**
	 * Set idProduct.
	 *
	 * @param idProduct the idProduct to set
	 */
	public void setIdProduct(String idProduct) {
		this.idProduct = idProduct;
	}

	/**
	 * Return localCode.
	 *
	 * @return the localCode
	 */
	public String getLocalCode() {
		return localCode;
	}

	/**
	 * Set localCode.
	 *
	 * @param localCode the localCode to set
	 */
	public void setLocalCode(String localCode) {
		this.localCode = localCode;
	}
}
