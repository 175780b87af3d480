package com.GarsaTro.eWards.models;

import java.util.List;

/**
 * An outlet's menu: its bestsellers and its supercategories.
 */
public class MenuDataModel {
    public List<SubCatListITem> bestseller;
    public List<MenuMainmodel> menu;
}
