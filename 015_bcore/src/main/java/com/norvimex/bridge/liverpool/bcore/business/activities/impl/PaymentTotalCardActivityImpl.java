/*
 * Implements PaymentTotalCardActivity with no members, relying wholly on
 * SellingLiverpoolActivityImpl for its behaviour.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.PaymentTotalCardActivity;

public class PaymentTotalCardActivityImpl extends SellingLiverpoolActivityImpl implements PaymentTotalCardActivity {
	
}
