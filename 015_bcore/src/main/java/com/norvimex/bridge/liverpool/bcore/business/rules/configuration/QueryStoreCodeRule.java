/*
 * Fills storeCode in the context through the application services DAO when the value is absent or
 * empty, and keeps any non-empty value as it is.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.configuration;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IApplicationServicesDAO;

import org.apache.commons.lang.StringUtils;

public class QueryStoreCodeRule extends BusinessAbstractRule 
{ 
	protected String doIt( Context context ) 
	{		
		String storeId = (String)context.get("storeCode");
		if (StringUtils.isEmpty(storeId))
		{		
			IApplicationServicesDAO asDAO = (IApplicationServicesDAO)(DaoFactory.create( IApplicationServicesDAO.class ));		
			// This branch runs only when storeId is empty, so the argument is null or empty, and
			// whatever readStoreID returns is stored.
			storeId = asDAO.readStoreID(storeId);
			context.put("storeCode", storeId);
		}
		return null;
	}	
}
