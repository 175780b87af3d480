/*
 * One outlet, stored as JSON when picked, with its banners and specialities.
 */
package com.GarsaTro.eWards.models;

import java.util.List;

public class OutletModel {
    public int id;
    public String outletname, outlet_image;
    public List<Bannaritem> banners;
    public List<ScplalitiesItem> specilitys;
}
