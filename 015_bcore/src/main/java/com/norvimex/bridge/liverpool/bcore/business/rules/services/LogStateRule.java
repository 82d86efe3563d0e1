/*
 * Reads the current store status through the DAO and logs it at error level. Status 1 is logged as
 * a closed store, 0 as an open store, and any other value as its raw number. The context is left
 * unchanged and the rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogStateRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger = LoggerFactory.getLogger(LogStateRule.class);
	@Override
	protected String doIt(Context context) {
		IStoreStatusDAO storeStatusDao = (IStoreStatusDAO) DaoFactory
				.create(IStoreStatusDAO.class);
		StoreStatus st = storeStatusDao.getStoreStatus();
		if (st.getStatus() == 1) {
			logger.error("StoreStatus actual: Tienda Cerrada");
		} else if (st.getStatus() == 0) {
			logger.error("StoreStatus actual: Tienda Abierta");
		} else {
			logger.error("StoreStatus actual: "+ st.getStatus());
		}
		return null;
	}
}
