package com.norvimex.vtol.direct.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

/**
 * Entry activity of the payment terminal.
 */
public interface IdleActivity extends Activity {

	/** Leaves the terminal ready to start transactions. */
	public void startup();
}
