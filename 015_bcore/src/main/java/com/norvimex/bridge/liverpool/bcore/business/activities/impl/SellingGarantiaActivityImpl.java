/*
 * Garantia selling activity with an empty body; all of its behaviour comes from
 * SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingGarantiaActivity;

public class SellingGarantiaActivityImpl extends SellingLiverpoolActivityImpl implements SellingGarantiaActivity {

}
