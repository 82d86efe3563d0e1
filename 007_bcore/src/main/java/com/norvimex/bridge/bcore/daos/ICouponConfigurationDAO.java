package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration;

/**
 * DAO for coupon configurations, looked up by code or by identifier.
 */
public interface ICouponConfigurationDAO extends IBridgeDAO {
	/**
	 * Find Coupon by code
	 * @param code
	 * @return
	 */
	public CouponConfiguration findCoupon(String code);
	/**
	 * Return the prefixes count
	 * @return
	 */
	public int findPrefixesLength();
	/**
	 * Find Coupon by Identifier
	 * @param couponIdentifier
	 * @return
	 */
	public CouponConfiguration findCouponByIdentifier(Integer couponIdentifier);
	
}
