/*
 * Contract for issued coupons that exposes the coupon id, quantity and base amount, all as text.
 */
package com.norvimex.bridge.bcore.entities;

public interface IIssuedCoupon
{
    public String getCouponId();

    public void setCouponId(String couponId);

    public String getQty();

    public void setQty(String qty);
    
    public String getBaseAmount();
    
    public void setBaseAmount(String baseAmount); 

}
