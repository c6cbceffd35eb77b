package com.welnelor.callback;

/**
 * Told that a coupon notification was tapped.
 */
public interface GetCoupon {
    void onGettingCoupon();
}
