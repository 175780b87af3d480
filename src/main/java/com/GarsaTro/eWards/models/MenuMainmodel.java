/*
 * A menu supercategory that groups its named categories for MenuMainAdapter.
 */
package com.GarsaTro.eWards.models;

import java.util.List;

public class MenuMainmodel {
    public String supercategory_name;
    public List<SuperCatListItem> category;
}
