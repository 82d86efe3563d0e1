package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.LoginActivityImpl;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.LoginLiverpoolActivity;

import java.util.Map;

/**
 * Adds a login overload taking extra data and a supervisor authorization for the second display.
 */
public class LoginLiverpoolActivityImpl extends LoginActivityImpl implements LoginLiverpoolActivity {
	
	// Intentionally does nothing.
	public void unblockTerminal() {
	}
	
	/**
	 * Log in the operator.
	 * 
	 * @param operatorNumber - the operator number.
	 * @param operatorPassword - the operator password.
	 * @param i_AdditionalData - additional login data, added to the context before logging in.
	 */
	public void login(String operatorNumber, String operatorPassword, Map i_AdditionalData) {
		
		// Extra data must be in the context before the inherited login reads it.
		getContext().putAll(i_AdditionalData);
		
		login(operatorNumber, operatorPassword);
	}
		
	
	public void authorizeTurnOnOffSecondDisplay(final Map i_AdditionalData) {
		Context context = getContext();
		// A fresh empty session replaces any existing one in the context before supervisor
		// authorization.
		OperatorSession operatorSession = new OperatorSession();
		context.put("session", operatorSession);
		
		// Added after the session, so a "session" entry in the map would replace the new one.
		context.putAll(i_AdditionalData);
		Operations.doit("authorizeSupervisorOperation", context);	
	}
	
	
}
