package com.norvimex.bridge.liverpool.bcore.business.activities;

import java.util.Map;

/**
 * Pago a tarjeta por segmentos.
 */
public interface PaymentSegmentCardActivity extends SellingLiverpoolActivity {

	/**
	 * All segment data comes in additionalData; the signature types none of it.
	 */
	void addSegment(Map additionalData);
}
