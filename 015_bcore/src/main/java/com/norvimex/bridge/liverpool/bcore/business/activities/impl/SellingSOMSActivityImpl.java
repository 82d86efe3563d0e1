/*
 * Exposes the inherited SellingLiverpoolActivityImpl behaviour through the SellingSOMSActivity
 * interface, adding nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingSOMSActivity;

public class SellingSOMSActivityImpl extends SellingLiverpoolActivityImpl implements SellingSOMSActivity {

	
}
