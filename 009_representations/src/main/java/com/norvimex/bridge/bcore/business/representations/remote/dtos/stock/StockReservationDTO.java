package com.norvimex.bridge.bcore.business.representations.remote.dtos.stock;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

/**
 * Represent a new reservation for stock.
 *
 */
public class StockReservationDTO extends DTO {

	/**
	 * generated serial UID
	 */
	private static final long serialVersionUID = 1L;

	/** idBranch. */
	private String idBranch;

	/** idCustomer. */
	private String idCustomer;

	/** retailStoreCustomer. */
	private String retailStoreCustomer;

	/** idProduct. */
	private String idProduct;

	/** localCode. */
	private String localCode;

	/** qtyStock. */
	private float qtyStock;

	/**
	 * Return idBranch.
	 *
	 * @return the idBranch
	 */
	public String getIdBranch() {
		// Null until set; none of the String fields here has a default.
		return idBranch;
	}

	/**
	 * Set idBranch.
	 *
	 * @param idBranch the idBranch to set
	 */
	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}

	/**
	 * Return idCustomer.
	 *
	 * @return the idCustomer
	 */
	public String getIdCustomer() {
		// idCustomer and retailStoreCustomer are separate fields; setting one leaves the other
		// unchanged.
		return idCustomer;
	}

	/**
	 * Set idCustomer.
	 *
	 * @param idCustomer the idCustomer to set
	 */
	public void setIdCustomer(String idCustomer) {
		this.idCustomer = idCustomer;
	}

	/**
	 * Return retailStoreCustomer.
	 *
	 * @return the retailStoreCustomer
	 */
	public String getRetailStoreCustomer() {
		return retailStoreCustomer;
	}

	/**
	 * Set retailStoreCustomer.
	 *
	 * @param retailStoreCustomer the retailStoreCustomer to set
	 */
	public void setRetailStoreCustomer(String retailStoreCustomer) {
		this.retailStoreCustomer = retailStoreCustomer;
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

	/**
	 * Return qtyStock.
	 *
	 * @return the qtyStock
	 */
	public float getQtyStock() {
		// Primitive float, so an unset quantity reads as 0.0 and cannot be told apart from a
		// reservation of zero.
		return qtyStock;
	}

	/**
	 * Set qtyStock.
	 *
	 * @param qtyStock the qtyStock to set
	 */
	public void setQtyStock(float qtyStock) {
		// Any float is accepted, including zero, negative values and NaN.
		this.qtyStock = qtyStock;
	}
}
