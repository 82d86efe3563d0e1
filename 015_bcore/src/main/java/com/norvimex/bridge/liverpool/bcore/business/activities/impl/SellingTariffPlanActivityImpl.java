/*
 * Implements SellingTariffPlanActivity purely by inheriting SellingLiverpoolActivityImpl; the
 * class body adds no behaviour.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingTariffPlanActivity;

public class SellingTariffPlanActivityImpl extends SellingLiverpoolActivityImpl implements SellingTariffPlanActivity {

}
