/*
 * Starts a terminal. It stores the terminal and store codes in the context and runs the startup
 * operation, then acts on flags that operation left in the context. A pending daily close is run
 * before finishing, and an already active session changes the outcome from "ready" to
 * "sessionInCourse". The connection id of the TerminalState placed in the context is returned.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.IdleActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.fwk.persistence.PersistenceException;

import org.hibernate.StaleObjectStateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class IdleActivityImpl extends AbstractActivity implements IdleActivity {

	private static final Logger logger = LoggerFactory. getLogger(IdleActivityImpl.class);

	/**
	 * The single-argument form passes an empty store code.
	 */
	public String startup(String code) {
		return this.startup(code, "");
	}

	public String startup(String terminalCode, String storeCode) {
		String outcome = "ready";
		Context context = getContext();
		context.put("terminalCode", terminalCode);
		context.put("storeCode", storeCode);
		
		try {
			Operations.doit("startupOperation", context);
		} catch (BcException exception) {
			
			// A stale-state failure means another session started on the same terminal concurrently
			if (exception.getCause() instanceof PersistenceException) {
				// Only the stale-object failure wrapped in a PersistenceException becomes
				// TERMINAL_IN_USE, with the terminal code as its argument. Every other
				// BcException, including other persistence failures, is rethrown unchanged.
				if (exception.getCause().getCause() instanceof StaleObjectStateException) {
					logger.error("Excepción generada por el paralelismo en el Startup al iniciar una Sesion con la misma terminal");
					logger.error(((PersistenceException) exception.getCause()).getMessage());
					throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_IN_USE)
							.arg(terminalCode);
				} 
			}
			
			throw exception;
		}

		// Read only after startup succeeded, because the flag comes from what startup put in the
		// context. A missing flag counts as false.
		if (context.getBool("hasUnfinishedDailyClose", false)) {
			Operations.doit("dailyCloseOperation", context);
		}

		if (context.getBool("activeSession", false)) {
			outcome = "sessionInCourse";
		}

		finish(outcome, RepresentationsFactory.createForLogin(context));
		// Read after finish. The value is whatever startup stored under terminalState.
		TerminalState ts = (TerminalState) context.get("terminalState");
		return ts.getConnectionId();
		
	}

}
