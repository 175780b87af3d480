/*
 * Holds a list of booklets, each of which carries its own coupons.
 */
package com.GarsaTro.eWards.models;

import java.util.List;

public class BookMainmodel {
    public List<BookletItem> booklets;
}
