package com.GarsaTro.eWards.models;

/**
 * A menu item. discount_type "1" is a percentage, "2" a flat amount; item_type "1" veg, "2"
 * non-veg.
 */
public class SubCatListITem {
    public String item_name, item_price, discount, discount_type, item_description, item_image,
            item_type;
}
