/*
 * Binds the SellingMonederoActivity interface to the inherited Liverpool selling behaviour, with
 * no overrides.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingMonederoActivity;

public class SellingMonederoActivityImpl extends SellingLiverpoolActivityImpl implements SellingMonederoActivity {
}
