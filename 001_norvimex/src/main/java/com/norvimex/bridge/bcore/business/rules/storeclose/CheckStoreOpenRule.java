package com.norvimex.bridge.bcore.business.rules.storeclose;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.services.TerminalStateService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule for checking, when logging in, that the store may be opened: the store status must be
 * open and have a calendar period, a subperiod and a business day date set.
 * 
 * 
 */
public class CheckStoreOpenRule extends BusinessAbstractRule implements Rule {

	/**
	 * This method is called by the operation execute method passing the context as parameter. It
	 * must implement all the logic happening into the rule.
	 * 
	 * @param context
	 *            - The operation context.
	 * @return String - null if the rule is successfully evaluated or the failure line reached
	 */
	public String doIt(Context context) {
		IStoreStatusRemoteDAO storestatusDAO = (IStoreStatusRemoteDAO) DaoFactory
				.create(IStoreStatusRemoteDAO.class);
		IRemoteServicesProvider provider = RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
		TerminalStateService terminalStateService = (TerminalStateService) provider.getService("terminalState");

		StoreStatus store = storestatusDAO.getStoreStatus();

		// Status other than 0 and a missing business day date both give the same error 10051.
		if (store.getStatus() != 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_OPEN_STORE);
		}

		// A period id of zero is accepted; only null or negative values fail.
		if (store.getPeriodId() == null || store.getPeriodId().intValue() < 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.PERIOD_NOT_FOUND);
		}

		if (store.getSubperiodId() == null || store.getSubperiodId().intValue() < 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SUBPERIOD_NOT_FOUND);
		}

		if (store.getBusinessDayDate() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_OPEN_STORE);
		}

		return null;
	}
}
