/*
 * Cancel OMS selling activity that adds nothing to SellingLiverpoolActivityImpl's inherited
 * behaviour.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingCancelOmsActivity;

public class SellingCancelOmsActivityImpl extends SellingLiverpoolActivityImpl implements SellingCancelOmsActivity {

}
