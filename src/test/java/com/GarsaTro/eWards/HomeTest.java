/*
 * Robolectric tests that drive the home screen against the fake server's JSON data in server.db.
 * Each test edits that data, opens the home activity, then checks the tiles, outlet name,
 * specialities list and dialogs, and which activity the home starts next. Tests that change data
 * after the screen has loaded call pullToRefresh to make the screen fetch again. The helpers find
 * laid-out RecyclerView rows, tap with real touch events, move the main looper clock and pop
 * started intents. Tests about the birthday or anniversary prompt go through launch, which leaves
 * the dialog it opened in prompt.
 */
package com.GarsaTro.eWards;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.GarsaTro.eWards.activities.AnnouncementNew;
import com.GarsaTro.eWards.activities.AnnouncementsActivity;
import com.GarsaTro.eWards.activities.AnnouncementsActivity2;
import com.GarsaTro.eWards.activities.AnnouncementsActivity3;
import com.GarsaTro.eWards.activities.CouponRewards;
import com.GarsaTro.eWards.activities.MainHomeActivity;
import com.GarsaTro.eWards.activities.MemeberShip;
import com.GarsaTro.eWards.activities.NotificationActivity;
import com.GarsaTro.eWards.activities.OfferActivity;
import com.GarsaTro.eWards.activities.OutLetSelection;
import com.GarsaTro.eWards.activities.ScanActivity;
import com.GarsaTro.eWards.models.HomeBoxContentModel;
import com.GarsaTro.eWards.network.Constants;
import com.GarsaTro.eWards.utilities.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * Mobile numbers of three users in the seeded users array; the tests find and sign in users by
     * these numbers.
     */
    static final String ASHA = "9876543210", MEERA = "9876543212", KARAN = "9876543213";
    /**
     * Written by launch: the dialog that launch opened, or null when no new dialog appeared.
     */
    Dialog prompt;

    /**
     * Scans the users array and compares each entry's nested users.mobile. It returns the outer
     * element, so a caller can edit current_balance there or reach the nested users object for dob
     * and mobile. An unknown number fails the test with an AssertionError carrying that number.
     */
    JsonObject user(String mobile) {
        for (JsonElement u : server.db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().getAsJsonObject("users").get("mobile").getAsString().equals(mobile)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(mobile);
    }

    /**
     * Returns a live element of server.db, so edits show up in the next server reply. The index is
     * the array position and shifts once an earlier outlet is removed.
     */
    JsonObject outlet(int i) {
        return server.db.getAsJsonArray("outlets").get(i).getAsJsonObject();
    }

    /**
     * Reads only the first outlet's list; "specilitys" is the key as it appears in the data.
     */
    JsonObject speciality(int i) {
        return outlet(0).getAsJsonArray("specilitys").get(i).getAsJsonObject();
    }

    /** The list's row at pos once laid out. */
    static View row(Activity a, int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // A view holder exists only once the list has laid out that position, so the lookup after
        // this wait finds it.
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A finger tap: unlike performClick it is ignored while the view is disabled. */
    static void tap(View v) {
        // A DOWN then an UP at point (1,1) forms a click through the normal touch path; settle
        // runs whatever the click posted.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs every task due in that span, such
        // as the 300 ms tap lock or the banner scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Class<?> next(Activity a) {
        // Each call consumes one started intent, so a later call returns null unless something new
        // was started; assertNull(next(home)) relies on this to show that a tap started nothing.
        Intent i = shadowOf(a).getNextStartedActivity();
        try {
            return i == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void pullToRefresh(Activity home) {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        // Sets the spinner as a swipe would, then calls the listener that SwipeRefreshLayout keeps
        // in its private mListener field, without simulating the gesture.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    static Dialog ratePopup(Activity home, int pos) {
        // Taps the row's "more" view and returns the newest dialog. The row must be laid out, and
        // the caller assumes the tap opened a dialog.
        tap(row(home, R.id.recyclerView, pos).findViewById(R.id.more));
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        // Null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the home as a later launch does (not from sign-in); prompt is the dialog it shows, or null. */
    MainHomeActivity launch(String mobile) {
        // Clearing the logged-in flag and setting istoShowPop makes the home behave as a later
        // launch, the only case that shows the profile prompt.
        App.setUserLoggedIn(false);
        MainHomeActivity.istoShowPop = true;
        // Recording the latest dialog first tells a dialog opened by this launch apart from one
        // left over from earlier; if the latest dialog is still the same object, prompt becomes
        // null.
        Dialog before = ShadowDialog.getLatestDialog();
        signIn(mobile);
        MainHomeActivity home = home(new Intent(App.context, MainHomeActivity.class));
        prompt = ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
        return home;
    }

    @Test
    public void homeShowsTilesOutletBannersSpecialitiesAndOtpAndPullToRefreshReloads() {
        MainHomeActivity home = signedInHome(ASHA);
        // The OTP comes from a separate server reply, so the test waits for it instead of reading
        // it at once.
        waitFor(() -> text(home, R.id.otp).equals("Your OTP is 482913"));
        // The two trailing spaces are part of the outlet name as displayed.
        assertEquals("Koramangala  ", text(home, R.id.outletname));
        assertTrue(home.findViewById(R.id.logo).isShown());
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.grid)).getAdapter().getItemCount());
        // The balance 1500 is shown with a grouping comma and the word Points.
        assertEquals("1,500 Points", text(row(home, R.id.grid, 0), R.id.credits_tv));
        assertEquals("Gold", text(row(home, R.id.grid, 0), R.id.card_type));
        assertEquals("Your coupons, booklets and top-ups", text(row(home, R.id.grid, 1), R.id.details));
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.banr_rv)).getAdapter().getItemCount());
        assertEquals("Butter Chicken", text(row(home, R.id.recyclerView, 0), R.id.heading));
        assertEquals("4.5", text(row(home, R.id.recyclerView, 0), R.id.rating_val));
        assertEquals("Paneer Tikka", text(row(home, R.id.recyclerView, 1), R.id.heading));
        assertNull(toast());

        // ASHA's OTP entry sits under key "101" in the otps object.
        server.db.getAsJsonObject("otps").getAsJsonObject("101").addProperty("otp", "555111");
        user(ASHA).addProperty("current_balance", "2000");
        outlet(0).addProperty("outletname", "Koramangala Central");
        pullToRefresh(home);
        waitFor(() -> text(home, R.id.otp).equals("Your OTP is 555111")
                && text(row(home, R.id.grid, 0), R.id.credits_tv).equals("2,000 Points")
                && text(home, R.id.outletname).equals("Koramangala Central  "));
        // A finished reload must also clear the spinner.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_container)).isRefreshing());

        // A closed account: the refused refresh keeps what is shown.
        server.db.getAsJsonArray("users").remove(user(ASHA));
        pullToRefresh(home);
        // Wait for the refused reply to end the refresh, then settle so any late update lands
        // before the old OTP is checked.
        waitFor(() -> !((SwipeRefreshLayout) home.findViewById(R.id.swipe_container)).isRefreshing());
        settle();
        assertEquals("Your OTP is 555111", text(home, R.id.otp));
    }

    @Test
    public void tileDetailsAndCardTapsOpenTheirScreensAndATileIgnoresTapsFor300ms() {
        MainHomeActivity home = signedInHome(ASHA);
        View root = row(home, R.id.grid, 1).findViewById(R.id.root);
        tap(root);
        assertEquals(CouponRewards.class, next(home));
        idle(250); // a tap and its frame move the clock up to 15 ms; 250 + 100 ms brackets the 300 ms
        tap(root);
        // This second tap falls within 300 ms of the first, so the tile starts nothing.
        assertNull(next(home));
        idle(100);
        tap(root);
        assertEquals(CouponRewards.class, next(home));
        tap(row(home, R.id.grid, 2).findViewById(R.id.details));
        assertEquals(OfferActivity.class, next(home));
        tap(home.findViewById(R.id.membership));
        assertEquals(MemeberShip.class, next(home));
    }

    @Test
    public void outletSelectorOpensTheListAndHomeShowsThePickedOutletThenFallsBackWhenItIsGone() {
        // A controller is kept so the home can be paused while the outlet list is open and resumed
        // afterwards; the pick shows on the home only after the resume.
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class, signIn(ASHA)).setup();
        MainHomeActivity home = c.get();
        waitFor(() -> text(home, R.id.outletname).equals("Koramangala  "));
        tap(home.findViewById(R.id.out_let_select));
        assertEquals(OutLetSelection.class, next(home));
        c.pause();
        // The started intent is not launched on its own here, so the test builds the outlet list
        // activity itself.
        Activity list = Robolectric.buildActivity(OutLetSelection.class).setup().get();
        settle();
        View indiranagar = row(list, R.id.outlet_list, 1);
        assertEquals("Indiranagar", text(indiranagar, R.id.outlet_name));
        tap(indiranagar);
        // Picking an outlet finishes the list.
        assertTrue(list.isFinishing());
        c.resume();
        waitFor(() -> text(home, R.id.outletname).equals("Indiranagar  "));
        assertEquals("Filter Coffee", text(row(home, R.id.recyclerView, 0), R.id.heading));

        // Removing index 1 deletes Indiranagar. The next refresh falls back to the first outlet
        // and names the lost one in a toast.
        server.db.getAsJsonArray("outlets").remove(1);
        pullToRefresh(home);
        waitFor(() -> text(home, R.id.outletname).equals("Koramangala  "));
        assertEquals("Indiranagar does not exist any more", toast());
    }

    @Test
    public void birthdayPromptNeedsADateAndSavesThePickedOneToTheServer() {
        MainHomeActivity home = launch(MEERA);
        assertEquals("Tell us your birthday and get a treat on the day!", text(prompt, R.id.txt));
        // performClick runs the handler even without a date; the handler toasts and the prompt
        // stays open.
        prompt.findViewById(R.id.popup_go_button).performClick();
        assertEquals("Please select a date", toast());
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.popup_otp_edt).performClick();
        settle();
        // The picker is a dialog fragment registered under the tag "SlideDateTimePicker"; it opens
        // on 1990.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("SlideDateTimePicker")).getDialog();
        assertEquals(1990, picker.getDatePicker().getYear());
        // DatePicker months count from zero, so 2 means March: it shows as "7th Mar 1992" and is
        // sent as "1992-03-07".
        picker.getDatePicker().updateDate(1992, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("7th Mar 1992", text(prompt, R.id.popup_otp_edt));
        prompt.findViewById(R.id.popup_go_button).performClick();
        waitFor(() -> "Profile updated successfully".equals(toast()));
        assertFalse(prompt.isShowing());
        JsonObject meera = user(MEERA).getAsJsonObject("users");
        assertEquals("1992-03-07", meera.get("dob").getAsString());
        // Saving the birthday also stores marital as "Single" on the server record.
        assertEquals("Single", meera.get("marital").getAsString());
        assertTrue(App.isDobDOne());
    }

    @Test
    public void ratingASpecialitySendsItShowsTheServerMessageReloadsOutletsAndImageOpensEnlarged() {
        MainHomeActivity home = signedInHome(ASHA);
        Dialog popup = ratePopup(home, 1);
        View submit = popup.findViewById(R.id.submit);
        assertEquals("Paneer Tikka", text(popup, R.id.heading));
        // Submit stays disabled until stars or a comment are given.
        assertFalse(submit.isEnabled());
        ((RatingBar) popup.findViewById(R.id.ratting)).setRating(4);
        assertTrue(submit.isEnabled());
        tap(submit);
        waitFor(() -> "Thank you for your feedback".equals(toast())
                && text(row(home, R.id.recyclerView, 1), R.id.rating_val).equals("4.0"));
        assertFalse(popup.isShowing());
        assertEquals("1 Ratings", text(row(home, R.id.recyclerView, 1), R.id.rated));
        assertEquals(1, speciality(1).get("countrating").getAsInt());

        tap(row(home, R.id.recyclerView, 1).findViewById(R.id.img));
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        // The enlarged-image dialog has an image but no submit button, which tells it apart from
        // the rating popup.
        assertNull(image.findViewById(R.id.submit));
        assertNotNull(image.findViewById(R.id.img));

        // The reload after a rating follows a speciality that the outlet no longer has.
        image.dismiss();
        outlet(0).getAsJsonArray("specilitys").remove(1);
        popup = ratePopup(home, 0);
        ((RatingBar) popup.findViewById(R.id.ratting)).setRating(5);
        tap(popup.findViewById(R.id.submit));
        // The reload leaves only the first speciality, so the list holds one row.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildCount() == 1);
    }

    @Test
    public void everyTileCardAndIconOpensItsScreenAndAnUnknownTileTagOpensNothing() {
        MainHomeActivity home = signedInHome(ASHA);
        // Expected screens in grid order, tiles 0 through 5.
        Class<?>[] tiles = {MemeberShip.class, CouponRewards.class, OfferActivity.class,
                AnnouncementsActivity.class, AnnouncementsActivity2.class, AnnouncementsActivity3.class};
        for (int i = 0; i < tiles.length; i++) {
            for (int id : new int[]{R.id.root, R.id.details}) {
                View v = row(home, R.id.grid, i).findViewById(id);
                // Only visible views are tapped; the idle(300) after each tap waits out the tile's
                // tap lock so the next tap counts.
                if (v.isShown()) {
                    tap(v);
                    assertEquals(tiles[i], next(home));
                    idle(300);
                }
            }
        }
        // views and screens are parallel arrays; noti_lay and noti_icon both open the
        // notifications screen.
        int[] views = {R.id.membership, R.id.coupon, R.id.offer_card, R.id.announcements, R.id.noti_lay, R.id.noti_icon, R.id.scan};
        Class<?>[] screens = {MemeberShip.class, CouponRewards.class, OfferActivity.class, AnnouncementNew.class,
                NotificationActivity.class, NotificationActivity.class, ScanActivity.class};
        for (int i = 0; i < views.length; i++) {
            tap(home.findViewById(views[i]));
            assertEquals(screens[i], next(home));
        }

        // Reads the home fragment's private model list and gives the sixth tile a tag with no
        // screen. A tap then starts nothing, but the tile still locks for 300 ms.
        List<HomeBoxContentModel> models = ReflectionHelpers.getField(
                home.getSupportFragmentManager().findFragmentById(R.id.container), "boxContentModelArrayList");
        models.get(5).tag = "gift";
        View root = row(home, R.id.grid, 5).findViewById(R.id.root);
        tap(root);
        assertNull(next(home));
        assertFalse(root.isEnabled());
        idle(300);
        assertTrue(root.isEnabled());
    }

    @Test
    public void balanceShowsZeroWhenItDoesNotParse() {
        MainHomeActivity home = signedInHome(ASHA);
        // "12.5" fails to parse as a whole number, so the tile shows "0" and drops the Points
        // suffix.
        user(ASHA).addProperty("current_balance", "12.5");
        pullToRefresh(home);
        waitFor(() -> text(row(home, R.id.grid, 0), R.id.credits_tv).equals("0"));
    }

    @Test
    public void ratingBadgeColourFollowsTheRatingRoundedToOneDecimal() {
        JsonArray specs = new JsonArray();
        // Ratings placed on each side of the colour boundaries. One-decimal rounding turns 0.94
        // into 0.9 and 0.96 into 1.0, and 3.94 into 3.9 and 3.96 into 4.0, so each pair gets
        // different colours.
        for (double r : new double[]{0.94, 0.96, 2.0, 3.94, 3.96}) {
            JsonObject s = speciality(0).deepCopy();
            s.addProperty("rating", r);
            specs.add(s);
        }
        outlet(0).add("specilitys", specs);
        MainHomeActivity home = signedInHome(ASHA);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        String[] colours = {"#e02151", "#f4a004", "#f2db10", "#c1ea59", "#5baa3f"};
        for (int i = 0; i < colours.length; i++) {
            // Scrolling brings row i into layout before row() waits for it.
            list.scrollToPosition(i);
            View badge = row(home, R.id.recyclerView, i).findViewById(R.id.rating_val);
            assertEquals(colours[i], Color.parseColor(colours[i]), ((ColorDrawable) badge.getBackground()).getColor());
        }
        list.scrollToPosition(1);
        Dialog popup = ratePopup(home, 1);
        // The popup shows the rounded value: 0.96 becomes "1.0" with the colour for 1.0.
        assertEquals("1.0", text(popup, R.id.rating_val));
        assertEquals(Color.parseColor("#f4a004"), ((ColorDrawable) popup.findViewById(R.id.rating_val).getBackground()).getColor());

        Locale locale = Locale.getDefault();
        // The German locale writes "1,0". The colour stays the same, so the badge colour does not
        // come from parsing the formatted text. The finally block restores the default locale for
        // later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            list.getAdapter().notifyDataSetChanged();
            popup = ratePopup(home, 1);
            assertEquals("1,0", text(row(home, R.id.recyclerView, 1), R.id.rating_val));
            assertEquals(Color.parseColor("#f4a004"), ((ColorDrawable) popup.findViewById(R.id.rating_val).getBackground()).getColor());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void bannersScrollEvery3sAlsoWhenTheUserRefreshIsRefused() {
        Intent intent = signIn(ASHA);
        // Changing the stored mobile after sign-in makes the server refuse the home's user
        // refresh; the banners must scroll anyway.
        user(ASHA).getAsJsonObject("users").addProperty("mobile", "9876500000");
        MainHomeActivity home = home(intent);
        settle();
        LinearLayoutManager banners = (LinearLayoutManager) ((RecyclerView) home.findViewById(R.id.banr_rv)).getLayoutManager();
        assertEquals(0, banners.findFirstCompletelyVisibleItemPosition());
        // After 3.5 s one 3 s scroll has run, so banner 1 becomes the first fully visible item.
        idle(3500);
        assertEquals(1, banners.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void leavingHomeStopsItsBannerBellAndHintLoops() {
        MainHomeActivity home = signedInHome(ASHA);
        // Let the banner, bell and hint loops run for a while before switching to the menu tab.
        idle(4000);
        home.findViewById(R.id.nav_menu).performClick();
        waitFor(() -> home.findViewById(R.id.menu_list) != null);
        idle(10000);
        // A zero result means the main looper holds no scheduled task, so every repeating loop
        // stopped when the home content was left.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void submitNeedsStarsOrACommentAndOnlyPermittedOnesCount() {
        // With rating_permission "0" on the first speciality, stars alone cannot enable submit for
        // row 0; row 1 keeps the permission.
        speciality(0).addProperty("rating_permission", "0");
        MainHomeActivity home = signedInHome(ASHA);
        Dialog popup = ratePopup(home, 1);
        View submit = popup.findViewById(R.id.submit);
        EditText comment = popup.findViewById(R.id.comment_box);
        RatingBar stars = popup.findViewById(R.id.ratting);
        comment.setText("Great");
        assertTrue(submit.isEnabled());
        comment.setText("");
        assertFalse(submit.isEnabled());
        stars.setRating(3);
        assertTrue(submit.isEnabled());
        // Typing then clearing a comment keeps submit enabled because the 3 stars remain.
        comment.setText("x");
        comment.setText("");
        assertTrue(submit.isEnabled());
        stars.setRating(0);
        assertFalse(submit.isEnabled());

        popup = ratePopup(home, 0);
        submit = popup.findViewById(R.id.submit);
        ((RatingBar) popup.findViewById(R.id.ratting)).setRating(5);
        assertFalse(submit.isEnabled());
        ((EditText) popup.findViewById(R.id.comment_box)).setText("Too spicy");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void promptsNeedAMissingDateTheirThemeKeyNoDoneFlagAndALaunchNotFromSignIn() {
        String birthday = "Tell us your birthday and get a treat on the day!";
        // A home opened straight after sign-in shows no prompt.
        home(signIn(MEERA));
        assertNull(ShadowDialog.getLatestDialog());
        // "0000-00-00" counts as a missing birthday.
        user(MEERA).getAsJsonObject("users").addProperty("dob", "0000-00-00");
        launch(MEERA);
        assertEquals(birthday, text(prompt, R.id.txt));
        // "Don't ask" sets the birthday-done flag, so the next launch shows nothing.
        prompt.findViewById(R.id.popup_dontask_button).performClick();
        assertTrue(App.isDobDOne());
        launch(MEERA);
        assertNull(prompt);

        launch(KARAN);
        assertEquals("Tell us your anniversary and celebrate with us!", text(prompt, R.id.txt));
        // Clearing KARAN's done flag and dob makes the birthday prompt come before the anniversary
        // one.
        App.putBoolean(Constants.IsDob, false);
        user(KARAN).getAsJsonObject("users").addProperty("dob", "");
        launch(KARAN);
        assertEquals(birthday, text(prompt, R.id.txt));
        // A theme list that names only name and email turns the prompt off.
        server.db.getAsJsonObject("theme").addProperty("profile_parameter_list", "name,email");
        launch(KARAN);
        assertNull(prompt);
    }

    @Test
    public void outletSelectorOpensNothingWithOneOutlet() {
        // With one outlet left, the selector starts no activity.
        server.db.getAsJsonArray("outlets").remove(1);
        MainHomeActivity home = signedInHome(ASHA);
        tap(home.findViewById(R.id.out_let_select));
        assertNull(next(home));
    }
}
