/*
 * Goes straight to the home screen when both the login flag and a stored theme exist. Otherwise it
 * sends the typed number to userDataRefresh and stores the returned user, then calls getTheme and
 * stores the theme before opening MainHomeActivity. The two requests run strictly in sequence, and
 * the screen finishes only after both succeed. A null answer stops the chain silently; an error
 * answer stops it and shows the server's message.
 */
package com.GarsaTro.eWards.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.ApiManager;
import com.GarsaTro.eWards.network.MyCallBack;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

/**
 * Stands in for the phone sign-in service, which is not rebuilt: the mobile number alone signs
 * the user in. It then loads the merchant's theme and opens the home screen.
 */
public class SignInActivity extends BaseActivity {

    EditText mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are required. A user who is stored without a theme goes through sign-in
        // again, which fetches the theme again.
        if (App.isUserLoggedIn() && App.isHasTheme()) {
            startActivity(new Intent(this, MainHomeActivity.class));
            finish();
            // The return stops onCreate from inflating a layout for a screen that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_sign_in);
        mobile = findViewById(R.id.mobile);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(mobile.getText().toString().trim());
            }
        });
    }

    private void signIn(String number) {
        // The caller trims the input, so a number made only of spaces also counts as empty.
        if (number.equals("")) {
            Toast.makeText(this, R.string.sign_in_empty_mobile, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the number together with the platform name and the device's FirebaseInstanceId
        // token.
        new ApiManager().service.userDataRefresh("1381889", number, "Android", FirebaseInstanceId.getInstance().getToken()).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(true) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> model) {
                super.myResponse(model);
                if (model == null) {
                    return;
                }
                if (model.error) {
                    Toast.makeText(SignInActivity.this, model.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The user is kept both in storage and in the static field, so later screens can
                // read it without parsing. The login flag is set only after the data is in place.
                App.putString("user_data_ewards", new Gson().toJson(model.data));
                App.userDetailsMainMOdel = model.data;
                App.setUserLoggedIn(true);
                // The outlet-selector hint on the home screen shows until the selector is tapped.
                App.putBoolean("myshek", true);
                // The theme request starts only after a successful user answer.
                loadTheme();
            }
        });
    }

    private void loadTheme() {
        new ApiManager().service.getTheme("1381889").enqueue(new MyCallBack<BaseModel<ThemeModel>>(true) {
            @Override
            public void myResponse(BaseModel<ThemeModel> model) {
                super.myResponse(model);
                if (model == null) {
                    return;
                }
                if (model.error) {
                    Toast.makeText(SignInActivity.this, model.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before the home screen starts, so that screen can read App.themeModel
                // straight away.
                App.putString("theme_ewards", new Gson().toJson(model.data));
                App.themeModel = model.data;
                // The fromSign extra marks this launch as coming from sign-in. finish removes this
                // screen from the back stack, so Back from home does not return here.
                startActivity(new Intent(SignInActivity.this, MainHomeActivity.class).putExtra("fromSign", true));
                finish();
            }
        });
    }
}
