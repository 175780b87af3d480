/*
 * A menu category with its items and an isExpand flag.
 */
package com.GarsaTro.eWards.models;

import java.util.List;

public class SuperCatListItem {
    public String category_name;
    public List<SubCatListITem> sub_category;
    public boolean isExpand;
}
