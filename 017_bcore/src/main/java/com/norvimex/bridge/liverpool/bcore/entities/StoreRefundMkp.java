package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Holds store and channel values used for marketplace refunds. All fields are unvalidated strings.
 */
public class StoreRefundMkp {

	private String ecommerce;
	private String store;
	private String storeOrigin;
	private String storeRecognition;
	private String canal;
	private String subCanal;
	/**
	 * @return the ecommerce
	 */
	public String getEcommerce() {
		return ecommerce;
	}
	/**
	 * @param ecommerce the ecommerce to set
	 */
	public void setEcommerce(String ecommerce) {
		this.ecommerce = ecommerce;
	}
	/**
	 * @return the store
	 */
	public String getStore() {
		return store;
	}
	/**
	 * @param store the store to set
	 */
	public void setStore(String store) {
		this.store = store;
	}
	/**
	 * @return the storeOrigin
	 */
	public String getStoreOrigin() {
		return storeOrigin;
	}
	/**
	 * @param storeOrigin the storeOrigin to set
	 */
	public void setStoreOrigin(String storeOrigin) {
		this.storeOrigin = storeOrigin;
	}
	/**
	 * @return the storeRecognition
	 */
	public String getStoreRecognition() {
		return storeRecognition;
	}
	/**
	 * @param storeRecognition the storeRecognition to set
	 */
	public void setStoreRecognition(String storeRecognition) {
		this.storeRecognition = storeRecognition;
	}
	/**
	 * @return the canal
	 */
	public String getCanal() {
		return canal;
	}
	/**
	 * @param canal the canal to set
	 */
	public void setCanal(String canal) {
		this.canal = canal;
	}
	/**
	 * @return the subCanal
	 */
	public String getSubCanal() {
		return subCanal;
	}
	/**
	 * @param subCanal the subCanal to set
	 */
	public void setSubCanal(String subCanal) {
		this.subCanal = subCanal;
	}	
	
}
