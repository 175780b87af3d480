/*
 * String keys for values kept in shared preferences, some of them read by App, plus notifyID, a
 * mutable static int starting at 1 rather than a constant.
 */
package com.GarsaTro.eWards.network;

/**
 * Preference keys and the running notification id.
 */
public class Constants {
    public static int notifyID = 1;
    public static final String MY_FONT_DIOLOG = "my_font_dialog";
    public static final String CURRENT_BAL = "current_balance";
    public static final String ALL_OUTLET = "all_outlet";
    public static final String OUTLET = "outlet";
    public static final String IsDob = "is_dob_done";
    public static final String IsAni = "is_ani_done";
}
