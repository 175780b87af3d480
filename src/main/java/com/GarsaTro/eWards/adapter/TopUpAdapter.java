/*
 * Renders each top-up offer as an item_offer card: the offer name as heading and a sentence with
 * its credit amount, the app-wide custom credit label and its price. The label and both text
 * colors come from App.themeModel, which is read on every bind. Rows have no click handling.
 */
package com.GarsaTro.eWards.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.models.TopUpModel;
import com.GarsaTro.eWards.utilities.App;

import java.util.List;

public class TopUpAdapter extends RecyclerView.Adapter {


    Context context;
    List<TopUpModel> list;

    public TopUpAdapter(Context context, List<TopUpModel> list) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_offer, viewGroup, false);
        return new ViewHolderItemNew(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

        final ViewHolderItemNew holder = (ViewHolderItemNew) viewHolder;

        // Built by string concatenation. For example, credit 100, label "Points" and price 50 give
        // "100 Points for  50 only", with the literal's two spaces kept.
        holder.name.setText(list.get(i).credit + " " + App.themeModel.credit_text_custom +
                                    " for  " + list.get(i).price + " only");

        // parseColor throws IllegalArgumentException unless c_bodytext is a color string such as
        // "#RRGGBB". The same applies to c_heading below.
        holder.name.setTextColor(Color.parseColor(App.themeModel.c_bodytext));

        holder.heading.setTextColor(Color.parseColor(App.themeModel.c_heading));
        holder.heading.setText(list.get(i).name);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public class ViewHolderItemNew extends RecyclerView.ViewHolder {

        TextView name, heading, rev, rdm;
        ImageView go;
        LinearLayout tot_view;

        public ViewHolderItemNew(View view) {
            super(view);

            // The offer sentence goes into the view with id info, not one with id name.
            name = view.findViewById(R.id.info);
            heading = view.findViewById(R.id.heading);
        }

    }
}
