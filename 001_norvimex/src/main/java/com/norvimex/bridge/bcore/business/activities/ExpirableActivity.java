/*
 * Adds specialLogoff to Activity; six activity interfaces here extend it.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

public interface ExpirableActivity extends Activity {

	void specialLogoff();

}
