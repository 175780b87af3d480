package com.GarsaTro.eWards.adapter;

import android.content.Context;

import com.GarsaTro.eWards.fragments.newFragment.MenuFragment;
import com.GarsaTro.eWards.models.SubCatListITem;

import java.util.List;

/**
 * The items inside a menu category: the bestseller list's rows without its dividers.
 */
public class SubCatAdapter extends MenuHighLightAdapter {

    public SubCatAdapter(Context context, List<SubCatListITem> list, MenuFragment fragment) {
        super(context, list, false, fragment);
    }
}
