/*
 * Shows expandable category rows, each holding a nested vertical list of subcategories built by
 * SubCatAdapter. A row's expanded state lives in the model's isExpand flag, not in the view, so a
 * recycled holder restores the right visibility and arrow angle when it is bound again. Tapping
 * the row's root flips that flag, animates the arrow and expands or collapses the nested list
 * through App helpers. The theme is read when a holder is created and its heading color is applied
 * on every bind.
 */
package com.GarsaTro.eWards.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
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
import com.GarsaTro.eWards.models.SuperCatListItem;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.List;

public class SuperCatAdapter extends RecyclerView.Adapter {

    ThemeModel themeModel;

    List<SuperCatListItem> category;
    Context context;
    SubCatAdapter adapter;
    ViewAnimator viewAnimator;
    MenuFragment fragment;

    public SuperCatAdapter(Context context, List<SuperCatListItem> category, MenuFragment fragment) {
        this.category = category;
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_menu_super, viewGroup, false);
        // Binding reads themeModel, and RecyclerView gets each holder from this method before
        // binding it, so the field is set before the first bind.
        themeModel = App.getMyTheme();

        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {


        ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;
        SuperCatListItem item = category.get(i);
        holder.name.setText(category.get(i).category_name);
        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for any other format.
        holder.name.setTextColor(Color.parseColor(themeModel.c_heading));


        // A fresh SubCatAdapter is built on every bind, so the adapter field only ever refers to
        // the list of the row bound last.
        adapter = new SubCatAdapter(context, item.sub_category, fragment);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);

        // Layout params persist on a recycled view, so resetting the height here keeps a height
        // from an earlier row from carrying over.
        holder.recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Expanded rows show the nested list and turn the arrow 180 degrees. Collapsed rows hide
        // the list with GONE, which takes up no space, and leave the arrow at 0.
        holder.recyclerView.setVisibility(item.isExpand ? View.VISIBLE : View.GONE);
        holder.img.setRotation(item.isExpand ? 180 : 0);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target angle is chosen before the flag flips below: an expanded row animates
                // from 180 to 0, a collapsed one from 0 to 180, over 300 ms.
                viewAnimator.animate(holder.img).rotation(item.isExpand ? 0 : 180).
                        duration(300).start();

                if (!item.isExpand) {

                    // item and category.get(i) are the same object, so setting the flag here is
                    // also what the next bind and the next click read.
                    category.get(i).isExpand = true;
                    App.expand(holder.recyclerView);

                } else {
                    // The list collapses before the flag is cleared, the reverse of the expand
                    // branch. Either way the flag ends opposite to what it was at the click.
                    App.collapse(holder.recyclerView);
                    category.get(i).isExpand = false;

                }

            }
        });
    }


    @Override
    public int getItemCount() {

        return category.size();
    }

    /**
     * Only name, the nested list, the arrow image and the clickable root are looked up from
     * item_menu_super.
     */
    public class ViewHolderItemNew extends RecyclerView.ViewHolder {

        TextView name, knowtxt, details;
        CardView img_lay;
        ImageView type;
        RecyclerView recyclerView;
        ImageView img;
        LinearLayout root;

        public ViewHolderItemNew(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            recyclerView = view.findViewById(R.id.recyclerView);
            img = view.findViewById(R.id.img);
            root = view.findViewById(R.id.root);

        }

    }

}
