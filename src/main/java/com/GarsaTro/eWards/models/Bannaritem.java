/*
 * A banner entry holding the image address that BanarAdapter loads.
 */
package com.GarsaTro.eWards.models;

public class Bannaritem {
    public String image;
}
