/*
 * A single outlet photo, given only by its image address.
 */
package com.GarsaTro.eWards.models;

public class OutletPhoto {
    public String image;
}
