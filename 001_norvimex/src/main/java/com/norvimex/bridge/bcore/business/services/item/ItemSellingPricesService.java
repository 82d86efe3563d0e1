/*
 * Declares one createOrUpdate operation for selling prices, scoped by item id, store code and a
 * start/end date range, with an untyped price list.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Date;
import java.util.List;

public interface ItemSellingPricesService extends Service {
	
	public void createOrUpdate(Integer itemId, String storeCode, Date startDate, Date endDate, List sellingPriceList) throws Exception;
}
