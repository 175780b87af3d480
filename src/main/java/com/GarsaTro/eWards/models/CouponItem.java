package com.GarsaTro.eWards.models;

/**
 * A coupon of the user's or of a booklet. valid_till is yyyy-MM-dd; uses and used are counts.
 */
public class CouponItem {
    public String id, coupon_name, code, valid_time, valid_till, valid_days, tnc, uses, used,
            redeem_code, token_id;
}
