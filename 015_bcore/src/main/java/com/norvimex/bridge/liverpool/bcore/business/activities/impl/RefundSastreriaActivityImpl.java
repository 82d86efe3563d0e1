/*
 * Implements RefundSastreriaActivity with no members of its own; all behaviour is inherited from
 * SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundSastreriaActivity;

public class RefundSastreriaActivityImpl extends SellingLiverpoolActivityImpl implements RefundSastreriaActivity {
}
