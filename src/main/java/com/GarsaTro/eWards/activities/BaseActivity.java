/*
 * Common parent of the app's activities; its static helper passes date strings to
 * App.getDataTHformat.
 */
package com.GarsaTro.eWards.activities;

import android.support.v7.app.AppCompatActivity;

import com.GarsaTro.eWards.utilities.App;

public class BaseActivity extends AppCompatActivity {

    public static String getDateThFormat(String date) {
        return App.getDataTHformat(date);
    }
}
