/*
 * Binds CancelRecogidoActivity to SellingLiverpoolActivityImpl; every behaviour is inherited, and
 * none is added or overridden.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.CancelRecogidoActivity;

public class CancelRecogidoActivityImpl extends SellingLiverpoolActivityImpl implements CancelRecogidoActivity {
}
