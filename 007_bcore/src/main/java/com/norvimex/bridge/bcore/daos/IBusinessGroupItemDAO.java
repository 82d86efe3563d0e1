/*
 * Finds the BusinessUnitGroupItem for a business unit group id paired with an item code.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.BusinessUnitGroupItem;

public interface IBusinessGroupItemDAO extends IBridgeDAO{

    public BusinessUnitGroupItem findBySellingPriceAndItem(Integer businessUnitGroupId, String itemCode);

}
