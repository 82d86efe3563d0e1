/*
 * Binds the SellingReparacionRelojesActivity interface to the inherited Liverpool selling
 * behaviour, with no overrides.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingReparacionRelojesActivity;

public class SellingReparacionRelojesActivityImpl extends SellingLiverpoolActivityImpl implements SellingReparacionRelojesActivity {
}
