/*
 * Declares startup by terminal id, with an overload that also takes a store id; both return a
 * String.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

public interface IdleActivity extends Activity {

	String startup(String terminalId);

	String startup(String terminalId, String storeId);
}
