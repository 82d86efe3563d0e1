/*
 * Serves RefundGiftsPlanActivity with no members of its own, using only what
 * SellingLiverpoolActivityImpl provides.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundGiftsPlanActivity;

public class RefundGiftsPlanActivityImpl extends SellingLiverpoolActivityImpl implements RefundGiftsPlanActivity {

}
