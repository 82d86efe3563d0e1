/*
 * Binds the SellingNormalActivity interface to the Liverpool selling behaviour, adding no
 * overrides.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingNormalActivity;

public class SellingNormalActivityImpl extends SellingLiverpoolActivityImpl implements SellingNormalActivity {
}
