/*
 * Reads the "store.checkStockToERP" configuration value and stores whether stock updates go to the
 * ERP as the boolean "stockToERPRequired" in the context; it always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

/**
 * 
 * Comprueba si se debe enviar la actualización de stock de los artículos al ERP.
 *
 */
public class ValidateStockToERPRule extends BusinessAbstractRule implements Rule{
	public String doIt(Context context){
		boolean checkStockToERP=false;
		ConfigurationValue storeConfiguration=null;
		
		IConfigurationValueDAO configurationDAO=(IConfigurationValueDAO)DaoFactory.create(IConfigurationValueDAO.class);
		storeConfiguration=configurationDAO.findByPropertiesKey("store.checkStockToERP");
		// With no such configuration entry, the flag stays false; otherwise any letter case of
		// "true" (e.g. "True") yields true, and every other value yields false.
		if(storeConfiguration!=null){
			checkStockToERP=storeConfiguration.getNewValue().toUpperCase().equals("TRUE");
		}
		
		context.put("stockToERPRequired", checkStockToERP);
		return null;
	}
}
