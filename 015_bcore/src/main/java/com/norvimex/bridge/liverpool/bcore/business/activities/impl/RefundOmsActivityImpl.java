/*
 * Implements RefundOmsActivity solely through behaviour inherited from
 * SellingLiverpoolActivityImpl, with no members declared.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundOmsActivity;

public class RefundOmsActivityImpl extends SellingLiverpoolActivityImpl implements RefundOmsActivity {

}
