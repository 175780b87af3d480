package com.GarsaTro.eWards.models;

/**
 * One home tile, filled from the theme.
 */
public class HomeBoxContentModel {
    public String heading, detailsTxt, knowmore, tag, imagepermission, bgColor, bgImg;
}
