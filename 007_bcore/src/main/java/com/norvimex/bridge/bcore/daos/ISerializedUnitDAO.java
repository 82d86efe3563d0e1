package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.SerializedUnit;

/**
 * Data access for serialized units, queried by code, serial number, import document, linked
 * customer data or inventory filters, with paged results.
 */
public interface ISerializedUnitDAO extends IBridgeDAO {

	/**
	 * Method for find entity by id
	 * 
	 * @param id
	 *            - Entity id
	 * @return Entity
	 */
	public Object findById(Integer id);

	/**
	 * Method for find entity by ean
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public SerializedUnit findByCode(String code);

	/**
	 * Method for find entity by ean and inventory
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public SerializedUnit findByCodeAndItemInventoryId(String code,
			Integer itemInventoryId);
	
	
	
	/**
	 * Matches on the serial number rather than on the code.
	 */
	public SerializedUnit findByserialNumber(String serialNumber);


	/**
	 * Method for find entity by import document and item code
	 * 
	 * @param importDocNumber
	 *            - Import document number
	 * @return Entity
	 */
	public SerializedUnit findByImportDocNumber(String importDocNumber,
			String itemCode);

	/**
	 * Method for find entity by import document and item code for reservation
	 * 
	 * @param importDocNumber
	 *            - Import document number
	 * @return Entity
	 */
	public SerializedUnit findByImportDocNumberToReserve(String importDocNumber,
			String itemCode);

	/**
	 * Method for find entity by linked data
	 * 
	 * @return Entity
	 */
	public SerializedUnit findSerializedLinkedData(String code,
			String itemCode, String birthDate, String docNumber,
			String firstName, String genderTypeCode, String lastName,
			Boolean termAndConditions);

	/**
	 * Method for find entity by inventory and item
	 * 
	 * @param inventoryId
	 *            - Entity inventoryId
	 * @param itemId
	 *            - Entity itemId
	 * @return Entity
	 */
	public Object[] findByInventoryItem(Integer inventoryId, Integer itemId,
			Integer parkingId);

	/**
	 * Method for find entity by import document
	 * 
	 * @param importDocNumber
	 *            - Entity importDocNumber
	 * @return Entity
	 */
	public Object[] findByImportDocNumber(String importDocNumber, String code,
			Integer firstResult, Integer maxResults);

	/**
	 * Method for find all entity by the given parameters
	 * 
	 * @param firstResult
	 *            - First result
	 * @param maxResults
	 *            - Max results
	 * @return Entity List
	 */
	public Object[] findByInventoryItemCodes(String internalParkingDocNumber,
			String businessDate, String createdBy, String description,
			String internalInvoiceDocNumber, Boolean withThenItemNumber,
			Integer firstResult, Integer maxResults);

	/**
	 * Method for find all entity by the given parameters
	 * 
	 * @param firstResult
	 *            - First result
	 * @param maxResults
	 *            - Max results
	 * @return Entity List
	 */
	public Object[] findByInventoryItemIds(Integer itemId, Integer statusId,
			Integer itemStateId, Integer locationId, Integer revCenterId,
			Boolean withStock, Integer firstResult, Integer maxResults);

	/**
	 * Method for find all entity by the given parameters
	 * 
	 * @param firstResult
	 *            - First result
	 * @param maxResults
	 *            - Max results
	 * @return Entity List
	 */
	public Object[] findByParameterInventoryItemCodes(
			String parameterItemCode, String parameterItemState,
			String businessDate, String itemCode, String revCenterCode,
			Boolean check, Integer firstResult, Integer maxResults);

}
