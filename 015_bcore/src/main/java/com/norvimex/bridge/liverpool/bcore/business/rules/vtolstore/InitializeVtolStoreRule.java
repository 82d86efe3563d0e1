/*
 * Initializes the VtolStore helper unless the JVM system property vtol is off; an initialization
 * failure is logged with its stack trace and rethrown as a business error with code
 * VTOLSTORE_ENABLED, otherwise null is returned.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.VtolStoreHelper;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class InitializeVtolStoreRule extends BusinessAbstractRule{
	
	private Logger logger = Logger.getLogger(InitializeVtolStoreRule.class);
	
	protected String doIt(Context context) {
		String vtolOption = System.getProperty("vtol");  
		// An unset property or any other value, including OFF because equals is case-sensitive,
		// still runs the initialization.
		if (vtolOption == null || !vtolOption.equals("off")) { // si no se ha hecho off-vtol, se realiza validacion
			try{
				//Inicializar VtolStore
				VtolStoreHelper.getCurrent();		
			}catch (Exception e) {
				logger.error("No se pudo inicializar VtolStore:"+e, e);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VTOLSTORE_ENABLED);
			}
		}
	return null;
	}
}
