/*
 * Refreshes the terminal state, throttled per rule instance. It runs only on GSA implementations
 * that do not use REST files, and only while the terminal is online. At most once per 90-second
 * window it loads the terminal's state into the context. When that state reports a newly opened
 * store, it marks the terminal record as opened and saves it. Failures inside the lookup and
 * update are logged and swallowed, and the rule returns null in every case.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalStateLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.liverpool.util.Utils;

import org.apache.log4j.Logger;

public class InactivityPosRule implements Rule {

	private static Logger logger = Logger.getLogger(InactivityPosRule.class);
	/**
	 * Start of the last refresh window in epoch milliseconds; zero lets the first call through at
	 * once.
	 */
	private Long lastTime = new Long(0);
	private long timeOut = 90000L;	//Time out 90 seg
	
	@Override
	public String execute(Context context) {
		if(!Util.isImplGsa()){
			return null;
		}
		if(Util.isImplRestFiles()){
			return null;
		}
		if(!Utils.isTerminalOnLine()){
			// An offline terminal only flags the context and skips the refresh.
			context.put("terminalOffline", Boolean.TRUE);
			return null;
		}
		synchronized (lastTime) {
			if(!idle()){
				return null;
			}
			// The window restarts before the lookup, so a failed lookup still suppresses further
			// attempts for the next 90 seconds.
			lastTime = new Long(System.currentTimeMillis());
		}
		try {
			new ContextAssertions(context).mandatory("terminalCode", String.class);
			String terminalCode = context.getString("terminalCode");
			ITerminalStateDAO daoTerminalState = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
			TerminalStateLiverpool state = (TerminalStateLiverpool) daoTerminalState.getTerminalStatusByCode(terminalCode, null);
			context.put("terminalState", state);
			
			if(state.isNewOpenStore()){
				ITerminalDAO daoTerminal = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
				TerminalLiverpool terminal = (TerminalLiverpool) daoTerminal.findByTerminalCodeAndStoreCode(terminalCode, null);
				terminal.setAperturaTerminal(Boolean.TRUE);
				daoTerminal.update(terminal);
			}
			
		} catch (Exception e) {
			logger.error("Error inactividad: "+e);
		}
		return null;
	}
	
	private boolean idle() {		
		// Example: with a lastTime of 1,000,000 and the 90,000 ms timeout, this is true from
		// 1,090,000 on.
		return lastTime + timeOut <= System.currentTimeMillis();
	}
}
