package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * The aim of this rule is to save the state of the terminal when a period is
 * being closed
 * 
 */
public class UpdateTerminalStateOnClosePeriodRule extends BusinessAbstractRule implements Rule {

	/**
	 * Brings a terminal's state in line with the store when a period closes. If no terminal state
	 * matches the code and store, nothing is written.
	 */
	protected String doIt(Context context) {

		ContextAssertions ctx = new ContextAssertions(context);
		ctx.mandatory("terminalCode", String.class)
		   .optional("terminalStatus", Integer.class);
		
		IStoreStatusRemoteDAO storeStatusDAO = (IStoreStatusRemoteDAO) DaoFactory
		.create(IStoreStatusRemoteDAO.class);
		
		ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory
				.create(ITerminalStateRemoteDAO.class);
		
		ICalendarPeriodDAO calendarPeriodDAO = (ICalendarPeriodDAO) DaoFactory
				.create(ICalendarPeriodDAO.class);
		//getting context values
		String terminalCode = context.getString("terminalCode");
		Integer terminalStatus = null;
		if(context.get("terminalStatus") != null) {
			terminalStatus = context.getInteger("terminalStatus");
		}
		
		// storeCode is not asserted, so it may be null when it reaches the lookup.
		String storeCode =  context.getString("storeCode");

		//loading objects from the distinct DAOs
		StoreStatus storeStatus = storeStatusDAO.getStoreStatus();
		TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusByCode(
				terminalCode, storeCode );
		
		// The terminal's close number is used as the calendar period id, with zero for the two
		// other keys.
		CalendarPeriod subperiod = terminalState == null ? null : calendarPeriodDAO.findById(
				terminalState.getCloseNumber(),
				new Integer(0) , 
				new Integer(0), 
				storeStatus.getStoreId());
		// status 3: close in progress
		boolean closeInProgress = 3 == storeStatus.getStatus();
		// Order matters: the reset runs before the close number and status are set, so those
		// values survive the reset.
		if (terminalState != null) {
			//if the close number on the terminal has ended
			if (subperiod != null &&
					subperiod.getEndDateTime() != null ){
				//reset terminal and set close as done
				terminalState.resetTerminalState();
				terminalState.setCloseDone(true);
			}
			// A close in progress marks the close done without resetting the totals.
			if (closeInProgress) {
				terminalState.setCloseDone(true);
			}
			//if the terminal's subperiod is older than the current one, move it forward
			if (subperiod == null || 
					subperiod.getCalendarPeriodID().compareTo(storeStatus.getSubperiodId()) < 0) {
				// Move the close number forward to the store's current subperiod when it is older
				// or its period was not found; it is never moved back.
				terminalState.setCloseNumber(storeStatus.getSubperiodId());
			}
			if (terminalStatus != null) {
				// A status is written only when the caller supplied one; otherwise the stored
				// status is kept.
				terminalState.setStatus(terminalStatus);
			}
			// Update the record
			terminalStateRemoteDAO.update(terminalState);
		} 
		
		return null;

	}
}// UpdateTerminalStateOnClosePeriodRule
