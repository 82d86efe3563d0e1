package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Service to retrieve Items Information who can filter by hierarchy code, and get as information hierarchy level.
 * 
 *
 */
public interface FindItemsService extends Service {

  /**
   * Return the data of an hierarchy group given its level and id.
   * 
   * @param groupId
   *          the group id
   * @param levelName
   *          the level name
   * 
   * @return the available levels from the Application for hierarchy groups
   */
  FindItemsRepresentation getHierarchyGroupData(Integer groupId, String levelName);

  /**
   * Return the levels from the Application for hierarchy groups data.
   * 
   * @return the available levels from the Application for hierarchy groups
   */
  FindItemsRepresentation getHierarchyLevelData();

  /**
   * Return items that match the given criteria.
   * 
   * @param storeCode
   *          current store
   * @param showPositiveMarginItems
   *          when true, excludes items with negative margin
   * @param searchCriteria
   *          the search criteria. May be an item code, a description keyword or a scanned code
   * @param pricingSystemId
   *          pricing system to be used to price the items
   * @param businessPartnerTaxNumber
   *          the tax number of the business partner associated to this search. Can be null
   * @param itemSearchType
   *          search type
   * @param departmentHierarchyGroupId
   *          the department hierarchy group Id
   * @param maxRecordsToReturn
   *          max records to return
   * @param startingRecord
   *          starting record
   * @param digitalCouponType
   *          digital coupon type
   * @return A FindItemsRepresentation
   */
  FindItemsRepresentation findItems(String storeCode, Boolean showPositiveMarginItems, String searchCriteria,
      String pricingSystemId, String businessPartnerTaxNumber, String itemSearchType, String departmentHierarchyGroupId,
      Integer maxRecordsToReturn, Integer startingRecord, String digitalCouponType);

  /**
   * Return items that experts as well as items that specials or offers of the given item code.
   * 
   * @param storeCode
   *          current store
   * @param showPositiveMarginItems
   *          when true, excludes items with negative margin
   * @param shouldCheckItemInventory
   *          whether the item inventory should be checked
   * @param itemCode
   *          item code to be searched
   * @param returnQuantity
   *          qunatity to be returned
   * @param returnUom
   *          returning unit of measure
   * @param pricingSystemId
   *          pricing system to be used to price the items
   * @param businessPartnerTaxNumber
   *          the business partnet tax number
   * @param maxRecordsToReturn
   *          max records to return
   * @param startingRecord
   *          starting record to return
   * @param transactionId
   *          the transaction id
   * @return A FindItemsRepresentation
   */
  FindItemsRepresentation findRelatedItems(final String storeCode, String showPositiveMarginItems,
      Boolean shouldCheckItemInventory, String itemCode, String returnQuantity, String returnUom, String pricingSystemId,
      String businessPartnerTaxNumber, Integer maxRecordsToReturn, Integer startingRecord, String transactionId);

  /**
   * Return Warranties that theirs codes of the given item code or warranty code.
   * 
   * @param itemCode
   *          the code of the item searched
   * @param warrantyCode
   *          the code of the warranty to search
   * @return a WarrantyRepresentation
   */
  WarrantyRepresentation findWarranties(String itemCode, String warrantyCode);

}
