/*
 * Fetches the signed-in user's coupons and shows either the list or the empty text, with a
 * separate text when no answer arrived. The static adapter is shared with other screens. It draws
 * each coupon's name and expiry in theme colours, and a tap reaches showCoupon only when a tab was
 * passed in. showCoupon copies the coupon into static fields and then opens the sheet, and those
 * fields hold the last tapped coupon until the next tap.
 */
package com.GarsaTro.eWards.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.activities.BaseActivity;
import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.CouponItem;
import com.GarsaTro.eWards.network.ApiManager;
import com.GarsaTro.eWards.network.MyCallBack;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's coupons. A tap puts the coupon in the static fields that
 * BottomSheetFragmentCoupon reads and shows that sheet.
 */
public class CouponTab extends BaseFragment {
    /**
     * These fields are static, so they outlive the fragment and the sheet can read them. In this
     * class only showCoupon writes them, and each tap overwrites every one.
     */
    public static String validTym, validYear, validDay, TnC, coupon_name, code, uses, useed, redemcd,
            token_id, id;
    /**
     * The list is cleared and refilled in place, and each new adapter wraps this same list object.
     */
    public List<CouponItem> coupons = new ArrayList<>();
    RecyclerView recyclerView;
    TextView empty_view;
    ThemeModel themeModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        empty_view = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Read once when the view is created, so a theme stored later is not picked up here.
        themeModel = App.getMyTheme();
        // Runs every time the view is created, so a recreated view fetches the coupons again.
        getData();
        return view;
    }

    private void getData() {
        // Precondition: a stored user is required, because the user id is read before the request
        // is sent.
        new ApiManager().service.getCoupons("1381889", App.getUserDetails().users.id).enqueue(new MyCallBack<BaseModel<List<CouponItem>>>(false) {
            @Override
            public void myResponse(BaseModel<List<CouponItem>> model) {
                super.myResponse(model);
                if (model == null) {
                    // With no answer, a fixed offline text shows, and any earlier list and adapter
                    // are only hidden.
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                coupons.clear();
                // An error answer counts as no coupons, so the theme's no-data text shows instead
                // of the server's message. For example, error false with two coupons shows two
                // rows, while error true shows the empty text whatever the data.
                if (!model.error) coupons.addAll(model.data);
                if (coupons.size() == 0) {
                    empty_view.setText(themeModel.No_data_found_text);
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built for every answer, over the same list object.
                    recyclerView.setAdapter(new CouponAdapter(coupons, CouponTab.this));
                }
            }
        });
    }

    public void showCoupon(CouponItem item) {
        validTym = item.valid_time;
        validYear = item.valid_till;
        validDay = item.valid_days;
        TnC = item.tnc;
        coupon_name = item.coupon_name;
        code = item.code;
        uses = item.uses;
        useed = item.used;
        redemcd = item.redeem_code;
        // The sheet adds the token to the QR only when this is not empty, so it must not be null.
        token_id = item.token_id == null ? "" : item.token_id;
        id = item.id;
        // Every field is set before the sheet is shown, so the sheet sees this coupon's values.
        new BottomSheetFragmentCoupon().show(getFragmentManager(), "coupon");
    }

    /**
     * Coupon rows: name and expiry date. With a tab, a tap shows the coupon's sheet.
     */
    public static class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolderItemNew> {
        List<CouponItem> coupons;
        CouponTab tab;
        /**
         * Read when the adapter is built, so the rows use the theme stored at that moment.
         */
        ThemeModel themeModel = App.getMyTheme();

        public CouponAdapter(List<CouponItem> coupons, CouponTab tab) {
            this.coupons = coupons;
            this.tab = tab;
        }

        @NonNull
        @Override
        public ViewHolderItemNew onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderItemNew(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderItemNew holder, int position) {
            final CouponItem item = coupons.get(position);
            holder.name.setText(item.coupon_name);
            // Theme colours must be strings that Color.parseColor accepts, such as "#RRGGBB". Any
            // other string throws while the row is being bound.
            holder.name.setTextColor(Color.parseColor(themeModel.c_heading));
            // The yyyy-MM-dd date is reformatted through the BaseActivity helper before it fills
            // the valid_till string's placeholder.
            holder.info.setText(holder.info.getContext().getString(R.string.valid_till, BaseActivity.getDateThFormat(item.valid_till)));
            holder.info.setTextColor(Color.parseColor(themeModel.c_bodytext));
            // tab is fixed for each adapter, so all rows of one adapter are either clickable or
            // not.
            if (tab != null) holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.showCoupon(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView name, info;

            public ViewHolderItemNew(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                info = itemView.findViewById(R.id.info);
            }
        }
    }
}
