/*
 * Replaces the container's fragment with a newly built HomeFragment or MenuFragment on each
 * bottom-navigation tap, so a screen is rebuilt rather than restored. Between onResume and onPause
 * it listens for the messaging service's action and shows each broadcast's extras in a plain OK
 * dialog.
 */
package com.GarsaTro.eWards.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.firebase.MyFirebaseMessagingService;
import com.GarsaTro.eWards.fragments.newFragment.HomeFragment;
import com.GarsaTro.eWards.fragments.newFragment.MenuFragment;

/**
 * Hosts the home and menu screens under a bottom navigation, and shows the redemption messages
 * that pushes broadcast while it is in front.
 */
public class MainHomeActivity extends BaseActivity {

    /**
     * True at launch; HomeFragment clears it once it has considered the birthday and anniversary
     * prompts.
     */
    public static boolean istoShowPop = true;

    /**
     * The extra keys "titel" and "msg" must match the ones the broadcaster puts. A missing extra
     * leaves that part of the dialog empty.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlertDialog.Builder(MainHomeActivity.this)
                    .setTitle(intent.getStringExtra("titel"))
                    .setMessage(intent.getStringExtra("msg"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        BottomNavigationView navigation = findViewById(R.id.bottom_nav);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than nav_menu, including home, shows a new HomeFragment.
                show(item.getItemId() == R.id.nav_menu ? new MenuFragment() : new HomeFragment());
                return true;
            }
        });
        // After recreation the fragment manager restores the last fragment itself. Adding another
        // here would replace it and lose the screen that was showing.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in front, so a broadcast that arrives while the screen is hidden
        // is not shown here. The onPause unregister must stay paired with this call, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(receiver, new IntentFilter(MyFirebaseMessagingService.ACTION_STRING_SERVICE));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }
}
