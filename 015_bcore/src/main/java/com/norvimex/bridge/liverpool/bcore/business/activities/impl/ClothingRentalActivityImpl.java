/*
 * Leaves every behaviour to SellingLiverpoolActivityImpl and adds nothing beyond implementing
 * ClothingRentalActivity.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.ClothingRentalActivity;

public class ClothingRentalActivityImpl extends SellingLiverpoolActivityImpl implements ClothingRentalActivity {

}
