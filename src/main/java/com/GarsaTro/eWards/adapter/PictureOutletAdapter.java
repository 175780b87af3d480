/*
 * Shows an outlet's photos as thumbnails in a RecyclerView and opens a tapped photo in a
 * title-less dialog. Binding loads each image with Glide into the holder's view. The click handler
 * passes the OutletPhoto at that position to popUpImg, which loads the same URL into a fresh
 * pop_up_image dialog.
 */
package com.GarsaTro.eWards.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.models.OutletPhoto;
import com.bumptech.glide.Glide;

import java.util.List;

public class PictureOutletAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Held by reference; getItemCount and each bind index into it directly.
     */
    List<OutletPhoto> photos;

    public PictureOutletAdapter(Context context, List<OutletPhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet_pic, parent, false);
        return new NewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, final int position) {
        final NewViewHolder holder = (NewViewHolder) holder2;
        // The placeholder covers the time until the image arrives, and dontAnimate swaps the image
        // in without a transition.
        Glide.with(context)
                .load(photos.get(position).image)
                .placeholder(R.drawable.img_not_available)
                .dontAnimate()
                .into(holder.img);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpImg(photos.get(position));
            }
        });

    }

    /**
     * Each tap builds a new dialog and starts a new Glide load into its image view.
     */
    private void popUpImg(OutletPhoto item) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_image);
        ImageView img = dialog.findViewById(R.id.img);

        Glide.with(context)
                .load(item.image)
                .dontAnimate()
                .placeholder(R.drawable.img_not_available)
                .into(img);

        dialog.show();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Caches the picture view once per holder; root is looked up as well.
     */
    public class NewViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        RelativeLayout root;

        public NewViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            img = itemView.findViewById(R.id.img);
        }
    }
}
