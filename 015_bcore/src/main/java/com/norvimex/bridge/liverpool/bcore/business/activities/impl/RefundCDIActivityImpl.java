/*
 * Implements RefundCDIActivity entirely through members inherited from
 * SellingLiverpoolActivityImpl and declares none itself.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundCDIActivity;

public class RefundCDIActivityImpl extends SellingLiverpoolActivityImpl implements RefundCDIActivity {

}
