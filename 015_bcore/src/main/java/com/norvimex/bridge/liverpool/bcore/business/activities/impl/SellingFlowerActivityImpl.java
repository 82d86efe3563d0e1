/*
 * Flower selling activity that inherits everything from SellingLiverpoolActivityImpl, adding no
 * members.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingFlowerActivity;

public class SellingFlowerActivityImpl extends SellingLiverpoolActivityImpl implements SellingFlowerActivity {

}
