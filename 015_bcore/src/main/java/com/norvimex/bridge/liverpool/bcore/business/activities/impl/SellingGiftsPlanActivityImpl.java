/*
 * Gifts plan selling activity that adds nothing to its parent, SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingGiftsPlanActivity;

public class SellingGiftsPlanActivityImpl extends SellingLiverpoolActivityImpl implements SellingGiftsPlanActivity {
}
