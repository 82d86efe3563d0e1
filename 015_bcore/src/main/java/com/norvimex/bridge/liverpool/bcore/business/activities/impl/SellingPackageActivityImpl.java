/*
 * Binds the SellingPackageActivity interface to the Liverpool selling behaviour, adding no
 * overrides.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingPackageActivity;

public class SellingPackageActivityImpl extends SellingLiverpoolActivityImpl implements SellingPackageActivity {
}
