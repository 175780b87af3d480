package com.GarsaTro.eWards;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.GarsaTro.eWards.activities.MainHomeActivity;
import com.GarsaTro.eWards.activities.SignInActivity;
import com.GarsaTro.eWards.fragments.newFragment.HomeFragment;
import com.GarsaTro.eWards.network.ApiManager;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in for each test and points the app at it; signs in and opens the
 * home screen the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        ApiManager.BASE_URL = server.baseUrl();
        MainHomeActivity.istoShowPop = true;
        HomeFragment.isTOrefresh = false;
        PaytmPGService.answerPaidForTests(false);
    }

    @After
    public void stopServer() {
        PaytmPGService.answerPaidForTests(false);
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            settle();
        }
    }

    public static void settle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the launcher and returns the intent it starts the home screen with. */
    protected Intent signIn(String mobile) {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.mobile)).setText(mobile);
        signIn.findViewById(R.id.sign_in).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the home screen with the intent and waits until it shows the outlet. */
    protected MainHomeActivity home(Intent intent) {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, intent).setup().get();
        waitFor(() -> text(home, R.id.outletname).trim().length() > 0);
        return home;
    }

    /** Signs in and opens the home screen as sign-in does. */
    protected MainHomeActivity signedInHome(String mobile) {
        return home(signIn(mobile));
    }

    public static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }
}
