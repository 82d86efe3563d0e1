/*
 * Implements RefundSOMSActivity with nothing of its own; every method comes from
 * SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundSOMSActivity;

public class RefundSOMSActivityImpl extends SellingLiverpoolActivityImpl implements RefundSOMSActivity {

}
