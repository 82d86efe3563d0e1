package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

/**
 * Data access for store barcode configs; getPrice derives a price from a barcode.
 */
public interface IStoreBarcodeConfigDAO extends IBridgeDAO {

	/**
	 * Method for find entity by barcode
	 * 
	 * @param barcode
	 *            - Entity barcode
	 * @return Entity
	 */
	public DecimalNumber getPrice(String barcode);

	/**
	 * Method for find All entities by store
	 * 
	 * @param storeCode -
	 *            Code of a Store
	 * @return StoreBarcodeConfig List
	 */
	public List getStoreBarcodeConfigByStore(String storeCode);

}
