/*
 * Parses the saved outlet list once in onCreate and binds each outlet's name into a row. A tap
 * serialises that outlet back to JSON under Constants.OUTLET, turns the outlet flag on, sets the
 * home refresh flag and closes the screen. The whole handoff to the home screen goes through App
 * storage and static flags, not through a result intent.
 */
package com.GarsaTro.eWards.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.fragments.newFragment.HomeFragment;
import com.GarsaTro.eWards.models.OutletMainmodel;
import com.GarsaTro.eWards.models.OutletModel;
import com.GarsaTro.eWards.network.Constants;
import com.GarsaTro.eWards.utilities.App;
import com.google.gson.Gson;

import java.util.List;

/**
 * Lists the outlets saved under Constants.ALL_OUTLET. The tapped one is stored as the current
 * outlet, which the home screen reloads and shows when it resumes.
 */
public class OutLetSelection extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_selection);
        // Precondition: ALL_OUTLET holds OutletMainmodel JSON with an outlets list. The list is
        // read once, so outlets saved while this screen is open do not appear.
        final List<OutletModel> outlets = new Gson().fromJson(App.getString(Constants.ALL_OUTLET), OutletMainmodel.class).outlets;
        RecyclerView list = findViewById(R.id.outlet_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The empty anonymous subclass exists because RecyclerView.ViewHolder is abstract.
                // As a result, the name view is looked up again on every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet_select, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView.findViewById(R.id.outlet_name)).setText(outlets.get(position).outletname);
                // position is captured at bind time. No code in this class changes the list after
                // onCreate, so position still points at the tapped outlet.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The outlet is written before finish, so the home screen reads the new
                        // one when it resumes.
                        App.putString(Constants.OUTLET, new Gson().toJson(outlets.get(position)));
                        App.setOutLetEnabled(true);
                        // A full reload on return, so the home's lists are rebuilt for this outlet.
                        HomeFragment.isTOrefresh = true;
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return outlets.size();
            }
        });
    }
}
