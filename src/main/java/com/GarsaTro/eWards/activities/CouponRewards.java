/*
 * Builds a tabbed pager in which position 0 is CouponTab, position 1 is BookletTab and any later
 * position is TopUpTab. The page count and the tab titles both come from the coupon_tabs string
 * array.
 */
package com.GarsaTro.eWards.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.fragments.BookletTab;
import com.GarsaTro.eWards.fragments.CouponTab;
import com.GarsaTro.eWards.fragments.TopUpTab;

/**
 * The user's coupons, the outlet's booklets and its top-up packs, one tab each.
 */
public class CouponRewards extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_rewards);
        // Declared final so the anonymous adapter can read it. Its length sets the page count, so
        // a four-entry array would show TopUpTab at positions 2 and 3.
        final String[] titles = getResources().getStringArray(R.array.coupon_tabs);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment is built each time the pager asks for a page, and the pager
                // decides when to ask.
                if (position == 0) return new CouponTab();
                return position == 1 ? new BookletTab() : new TopUpTab();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Creates one tab per page from getPageTitle and keeps tab selection and swiping in step.
        tabs.setupWithViewPager(viewPager);
    }
}
