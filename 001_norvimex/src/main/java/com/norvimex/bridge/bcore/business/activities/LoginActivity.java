package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

/**
 * Activity for login in into the system.
 */
public interface LoginActivity extends Activity {
	
	void login(String userId, String password);

	/**
	 * validateStoreClosed chooses whether a closed store is checked.
	 */
	void checkStoreStatus(boolean validateStoreClosed);

	/**
	 * restart is passed through to the terminal daily close.
	 */
	void runTerminalDailyClose(boolean restart);
}
