package com.norvimex.bridge.bcore.business.rules.storeclose;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ISubordinatedPeriodDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.SubordinatedPeriod;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule which checks for stores that are closed or currently closing
 * 
 * 
 */
public class CheckStoreCloseRule extends BusinessAbstractRule implements Rule {

	/**
	 * This method is called by the operation execute method passing the context as parameter. It
	 * must implement all the logic happening into the rule.
	 * 
	 * @param context
	 *            - The operation context
	 * @return String - null if the rule is successfully evaluated or the failure line reached
	 */
	public String doIt(Context context) {
		// DAO which provides data related with the states of the stores
		IStoreStatusRemoteDAO storestatusDAO = (IStoreStatusRemoteDAO) DaoFactory
				.create(IStoreStatusRemoteDAO.class);
		// DAO which provides data related with the states of the terminal
		ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory
				.create(ITerminalStateRemoteDAO.class);
		// DAO which provides data related with the calendar periods
		ICalendarPeriodDAO calendarPeriodDAO = (ICalendarPeriodDAO) DaoFactory
				.create(ICalendarPeriodDAO.class);
		// DAO which provides data related with the subordinated periods
		ISubordinatedPeriodDAO subordinatedPeriodDAO = (ISubordinatedPeriodDAO) DaoFactory
				.create(ISubordinatedPeriodDAO.class);
		// Terminal state may be null; the store status may not.
		String terminalCode = (String) context.get("terminalCode");
		String storeCode = (String) context.get("storeCode");
		TerminalState state = terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode, storeCode);
		StoreStatus store = storestatusDAO.getStoreStatus();
		if (store == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE);
		}
		// Starts false so later checks only ever raise it to true within this call.
		context.put("mustPOSEOD", Boolean.FALSE);
		// Status 3 means a store close is running; status 1 is read below as the store being
		// closed.
		boolean isStoreCloseInProgress = 3 == store.getStatus();
		context.put("storeCloseInProgress", isStoreCloseInProgress);
		if (1 == store.getStatus()) {
			context.put("storeClosed", Boolean.TRUE);
		}
		OperatorSession session = (OperatorSession) context.get("session");
		if (state != null) {
			// If a store close is in progress
			if (isStoreCloseInProgress) {
				if (state.getStatus() != 3) {
					state.setStatus(3);
					context.put("mustPOSEOD", Boolean.TRUE);
				}
			}
			// If no store close is in progress
			if (!isStoreCloseInProgress) {
				// Without a close in progress the terminal is set to 1 when an operator session
				// exists, otherwise 0.
				if (session != null) {
					state.setStatus(1);
				} else {
					state.setStatus(0);
				}

				// Check if terminal is not closed for calendar/subperiod
				// change
				CalendarPeriod subperiod = calendarPeriodDAO.findById(state
						.getCloseNumber(), 0, 0, store.getStoreId());
				SubordinatedPeriod subPeriod = subordinatedPeriodDAO
						.findByChildId(subperiod);
				// Without a parent period none of the period or closed-store checks run, so
				// mustPOSEOD stays as set above.
				if (subPeriod != null && subPeriod.getParent() != null) {
					CalendarPeriod cal = subPeriod.getParent();
					// If terminal's period is older than the store's or has
					// ended and terminal did not do EOD => POS EOD is needed
					if ((cal.getCalendarPeriodID().compareTo(
							store.getPeriodId()) < 0 || cal.getEndDateTime() != null)
							&& !state.isCloseDone()) {
						context.put("periodChanged", Boolean.TRUE);
						context.put("mustPOSEOD", Boolean.TRUE);
					}
					// If terminal's subperiod is older than the store's or
					// has ended => subperiod changed
					if (subperiod.getCalendarPeriodID().compareTo(
							store.getSubperiodId()) < 0
							|| subperiod.getEndDateTime() != null) {
						context.put("subperiodChanged", Boolean.TRUE);
					}
					// If store is closed & terminal did not do EOD => POS EOD
					// is needed
					if (1 == store.getStatus()
							&& !state.isCloseDone()) {
						context.put("mustPOSEOD", Boolean.TRUE);
					}
				}
			}
			// Save changes to Data Base
			terminalStateRemoteDAO.update(state);
		}
		return null;
	}
}
