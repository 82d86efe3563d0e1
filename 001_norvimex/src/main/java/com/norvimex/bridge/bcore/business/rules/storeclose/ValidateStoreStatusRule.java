package com.norvimex.bridge.bcore.business.rules.storeclose;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule which checks for stores that are closed.
 *
 */
public class ValidateStoreStatusRule extends BusinessAbstractRule implements Rule {

	/**
	 * This method is called by the operation execute method passing the context as parameter. It
	 * must implement all the logic happening into the rule.
	 *
	 * @param context
	 *            - The operation context
	 * @return String - null if the rule is successfully evaluated or the failure line reached
	 */
	@Override
	protected String doIt(Context context) {
		// DAO which provides data related with the states of the stores
		IStoreStatusRemoteDAO stateStorestatusDAO = (IStoreStatusRemoteDAO) DaoFactory
				.create(IStoreStatusRemoteDAO.class);
		// Reads the store status with the true argument and maps a missing status to error 10400.
		StoreStatus store = null;
		try {
			store = stateStorestatusDAO.getStoreStatus(true);
			if (store == null) {
				// This exception is caught below only if it is a BcException, in which case the
				// store is marked closed instead of failing.
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE);
			}
			// Only status 1 marks the store closed; other statuses leave storeClosed untouched.
			if (1 == store.getStatus()) {
				context.put("storeClosed", Boolean.TRUE);
			}
		} catch (BcException e) {
			// On any error the store is treated as closed
			context.put("storeClosed", Boolean.TRUE);
		}
		return null;
	}

}
