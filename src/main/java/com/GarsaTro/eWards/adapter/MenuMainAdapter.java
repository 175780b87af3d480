/*
 * Builds the two-level menu. Each MenuMainmodel row shows its supercategory name in the theme's
 * heading colour and hosts a nested RecyclerView whose SuperCatAdapter lists that row's category
 * entries, with the same MenuFragment passed down. The theme is fetched in onCreateViewHolder
 * before any bind reads it.
 */
package com.GarsaTro.eWards.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.fragments.newFragment.MenuFragment;
import com.GarsaTro.eWards.models.MenuMainmodel;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;

import java.util.List;

public class MenuMainAdapter extends RecyclerView.Adapter {
    Context context;
    List<MenuMainmodel> menuMainmodelList;
    ThemeModel themeModel;
    MenuFragment fragment;
    /**
     * Replaced on every bind, so it refers only to the adapter of the row bound most recently.
     */
    SuperCatAdapter adapter;

    public MenuMainAdapter(Context context, List<MenuMainmodel> menuMainmodelList, MenuFragment fragment) {
        this.context = context;
        this.menuMainmodelList = menuMainmodelList;
        this.fragment = fragment;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_menu_main, parent, false);
        themeModel = App.getMyTheme();
        return new ViewHolderItemNew(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolderItemNew holderItemNew = (ViewHolderItemNew) holder;

        holderItemNew.name.setText(menuMainmodelList.get(position).supercategory_name);
        holderItemNew.name.setTextColor(Color.parseColor(themeModel.c_heading));

        // A fresh SuperCatAdapter and LinearLayoutManager are made at each bind. A recycled row
        // therefore drops whatever nested list it showed before and shows the current row's
        // categories as a vertical list.
        adapter = new SuperCatAdapter(context, menuMainmodelList.get(position).category, fragment);

        holderItemNew.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holderItemNew.recyclerView.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return menuMainmodelList.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name, details,knowtxt;
        LinearLayout knowmore;
        RecyclerView recyclerView;

        /**
         * Caches the name text view and the nested list once per holder.
         */
        public ViewHolderItemNew(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            recyclerView = itemView.findViewById(R.id.recyclerView);

        }
    }
}
