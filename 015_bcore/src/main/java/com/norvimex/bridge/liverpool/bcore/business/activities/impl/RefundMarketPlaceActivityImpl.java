/*
 * Implements RefundMarketPlaceActivity with no added or overridden members; all behaviour comes
 * from SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundMarketPlaceActivity;

public class RefundMarketPlaceActivityImpl extends SellingLiverpoolActivityImpl implements RefundMarketPlaceActivity {
}
