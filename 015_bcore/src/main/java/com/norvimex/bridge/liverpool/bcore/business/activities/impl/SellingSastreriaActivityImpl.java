/*
 * Gives SellingSastreriaActivity callers the SellingLiverpoolActivityImpl selling flow unchanged,
 * with no overrides or extra members.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingSastreriaActivity;

public class SellingSastreriaActivityImpl extends SellingLiverpoolActivityImpl 
		implements SellingSastreriaActivity {

}
