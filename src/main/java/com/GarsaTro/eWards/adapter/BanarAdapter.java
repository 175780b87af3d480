/*
 * Binds a list of banner items to image rows, loading each item's image address with Glide. The
 * adapter keeps the list it was given, so any later change to that list needs a notify call before
 * rows update.
 */
package com.GarsaTro.eWards.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.models.Bannaritem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The outlet's banners in a row, each image loaded from its address.
 */
public class BanarAdapter extends RecyclerView.Adapter<BanarAdapter.ViewHolder> {

    Context context;
    ArrayList<Bannaritem> list;

    public BanarAdapter(Context context, ArrayList<Bannaritem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // img_not_available shows until the image loads. dontAnimate turns off the crossfade when
        // a recycled row receives its new image.
        Glide.with(context).load(list.get(position).image).placeholder(R.drawable.img_not_available).dontAnimate().into(holder.img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the image view once per created row, so binds do not search the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
