package com.GarsaTro.eWards.models;

/**
 * A speciality of an outlet with its average rating, rating count and what may be given on it.
 */
public class ScplalitiesItem {
    public int id, outlet_id, countrating;
    public double rating;
    public String merchant_id, name, description, image, current_date, comment_heading,
            rating_heading, rating_permission, comment_permission;
}
