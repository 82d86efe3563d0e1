/*
 * Binds the SellingMarketPlaceActivity interface to the inherited Liverpool selling behaviour,
 * with no overrides.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingMarketPlaceActivity;

public class SellingMarketPlaceActivityImpl extends SellingLiverpoolActivityImpl implements SellingMarketPlaceActivity{
}
