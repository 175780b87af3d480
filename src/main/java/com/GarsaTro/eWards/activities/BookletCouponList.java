package com.GarsaTro.eWards.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.fragments.CouponTab;
import com.GarsaTro.eWards.models.BookletItem;
import com.GarsaTro.eWards.utilities.App;
import com.google.gson.Gson;

/**
 * The coupons of the booklet passed as JSON in the "coupon" extra, under the booklet's name.
 */
public class BookletCouponList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        BookletItem booklet = new Gson().fromJson(getIntent().getStringExtra("coupon"), BookletItem.class);
        setTitle(booklet.booklet_name);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A booklet's coupons are shown, not redeemed, so rows open no sheet.
        recyclerView.setAdapter(new CouponTab.CouponAdapter(booklet.coupons, null));
        TextView empty_view = findViewById(R.id.empty_view);
        empty_view.setText(App.getMyTheme().No_data_found_text);
        empty_view.setVisibility(booklet.coupons.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
