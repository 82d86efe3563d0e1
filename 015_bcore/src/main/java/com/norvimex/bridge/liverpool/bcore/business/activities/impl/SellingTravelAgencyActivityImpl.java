/*
 * Provides SellingTravelAgencyActivity with the Liverpool selling activity's inherited behaviour
 * and declares nothing else.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingTravelAgencyActivity;

public class SellingTravelAgencyActivityImpl extends SellingLiverpoolActivityImpl implements SellingTravelAgencyActivity {



}
