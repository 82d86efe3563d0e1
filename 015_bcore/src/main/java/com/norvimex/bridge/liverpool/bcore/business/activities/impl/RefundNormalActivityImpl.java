/*
 * Adds nothing to SellingLiverpoolActivityImpl beyond declaring that it implements
 * RefundNormalActivity.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundNormalActivity;

public class RefundNormalActivityImpl extends SellingLiverpoolActivityImpl implements RefundNormalActivity {

}
