/*
 * Holds an otp string together with its date and time strings.
 */
package com.GarsaTro.eWards.models;

public class RecentOptMainmodel {
    public String otp, date, time;
}
