/*
 * Empty subclass of SellingLiverpoolActivityImpl exposed through the SellingTravelAgencyActivity
 * interface, adding no behaviour.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingTravelAgencyActivity;

public class RefundTravelAgencyActivityImpl extends SellingLiverpoolActivityImpl  implements SellingTravelAgencyActivity {

}
