/*
 * A booklet whose coupons BookletCouponList shows under booklet_name.
 */
package com.GarsaTro.eWards.models;

import java.util.List;

public class BookletItem {
    public int booklet_id;
    public String booklet_name, no_of_coupons, booklet_value;
    public List<CouponItem> coupons;
}
