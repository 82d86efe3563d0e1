/*
 * Declares the same store-status check and terminal daily close signatures as LoginActivity.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

public interface StoreCloseActivity extends Activity {
	
	void checkStoreStatus(boolean validateStoreClosed);

	void runTerminalDailyClose(boolean restart);
}
