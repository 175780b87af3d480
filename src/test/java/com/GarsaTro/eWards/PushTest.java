/*
 * Tests that feed data messages to MyFirebaseMessagingService and read the notifications posted to
 * Robolectric's NotificationManager. An "userIdSkip" push posts even before sign-in. Other acts
 * post only when user_id matches the signed-in user, and an img link adds a picture. The
 * redemption acts open a dialog instead of a notification. The token test checks that
 * onTokenRefresh sends the token only while a user is logged in.
 */
package com.GarsaTro.eWards;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.GarsaTro.eWards.firebase.MyFirebaseInstanceIDService;
import com.GarsaTro.eWards.firebase.MyFirebaseMessagingService;
import com.GarsaTro.eWards.utilities.App;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /**
     * Each push creates a new service and passes a RemoteMessage built from the map; settle runs
     * any posted UI work such as dialogs.
     */
    private static void push(String act, String userId, String img) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hello " + act);
        data.put("body", "Body " + act);
        data.put("act", act);
        data.put("user_id", userId);
        data.put("img", img);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        settle();
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushNotifiesSkipOrOwnUserAndBroadcastsRedemptions() {
        push("userIdSkip", "0", "");
        push("offer", "101", "");
        // Before sign-in the "offer" push posts nothing, so only the skip push is counted.
        assertEquals(1, posted().size());
        assertEquals("Hello userIdSkip", posted().get(0).extras.getString(Notification.EXTRA_TITLE));

        signedInHome("9876543210");
        // User 102 is not the signed-in user 101, so only the second offer posts.
        push("offer", "102", "");
        push("offer", "101", "");
        assertEquals(2, posted().size());
        assertNull(posted().get(1).extras.get(Notification.EXTRA_PICTURE));
        // The image is served by the fake server, and the notification then carries a picture.
        push("offer", "101", server.baseUrl() + "img/banner.png");
        assertEquals(3, posted().size());
        assertNotNull(posted().get(2).extras.get(Notification.EXTRA_PICTURE));

        for (String act : new String[]{"creditsRedeemed", "couponRedeemed"}) {
            push(act, "101", "");
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Hello " + act, ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
            assertEquals("Body " + act, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        }
        // Redemption pushes add dialogs but no notifications, so the count stays at 3.
        assertEquals(3, posted().size());
    }

    @Test
    public void tokenRefreshRegistersTokenForLoggedInUserOnly() {
        signIn("9876543210");
        // An empty tokens object and a changed balance make both the token upload and the
        // user-details reload visible to the test.
        server.db.add("tokens", new JsonObject());
        server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("current_balance", "1700");
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        App.setUserLoggedIn(false);
        service.onTokenRefresh();
        // Several settle rounds give any request time to finish before checking that nothing was
        // stored while logged out.
        for (int i = 0; i < 10; i++) settle();
        assertEquals(0, server.db.getAsJsonObject("tokens").size());

        App.setUserLoggedIn(true);
        service.onTokenRefresh();
        // The reloaded balance of 1700 shows the refresh ran; the token is stored under user id
        // "101".
        waitFor(() -> "1700".equals(App.getUserDetails().current_balance));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.db.getAsJsonObject("tokens").get("101").getAsString());
    }
}
