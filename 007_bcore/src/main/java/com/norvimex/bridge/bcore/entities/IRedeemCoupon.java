/*
 * Exposes a coupon configuration together with a barcode string as two independent read-write
 * properties.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration;

public interface IRedeemCoupon {

	CouponConfiguration getCoupon();
	void setCoupon(CouponConfiguration coupon);
		
	String getBarcode();
	void setBarcode(String barcode);
}
