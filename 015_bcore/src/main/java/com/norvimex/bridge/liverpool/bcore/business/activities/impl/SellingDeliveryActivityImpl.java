/*
 * Delivery selling activity that inherits all of its behaviour from SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingDeliveryActivity;

public class SellingDeliveryActivityImpl extends SellingLiverpoolActivityImpl implements SellingDeliveryActivity {

}
