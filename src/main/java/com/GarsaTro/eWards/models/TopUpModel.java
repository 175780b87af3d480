/*
 * A top-up pack whose name, credit and price arrive as strings.
 */
package com.GarsaTro.eWards.models;

public class TopUpModel {
    public int id;
    public String name, credit, price;
}
