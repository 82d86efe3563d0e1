/*
 * Marks an activity type that adds no operations to Activity.
 */
package com.norvimex.bridge.bcore.business.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;

public interface EditingCustomerOrderActivity extends Activity {
}
