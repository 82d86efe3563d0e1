/*
 * Declares login by supervisor code and unblocking a terminal given by tid for an operator.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

public interface SpecialLoginActivity extends Activity {

	void login(String supervisorCode);
	
	void unblockTerminal(String tid, String operatorId);
}
