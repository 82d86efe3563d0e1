/*
 * Declares no members, so RefundOpticaActivity is fulfilled entirely by
 * SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundOpticaActivity;

public class RefundOpticaActivityImpl extends SellingLiverpoolActivityImpl implements RefundOpticaActivity {
}
