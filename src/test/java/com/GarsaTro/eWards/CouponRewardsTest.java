/*
 * End-to-end Robolectric tests of the rewards screen and its three pager tabs: coupons, booklets
 * and top-ups. Each test first signs in and opens the home screen through the base class, then
 * builds CouponRewards. Helpers switch tabs and find each tab's fragment by the tag
 * FragmentPagerAdapter assigns. They force a layout of the tab's RecyclerView, open the coupon
 * sheet, and decode its QR bitmap back into JSON with ZXing. Purchase tests switch the payment
 * service's test answer between unpaid and paid and check both the toast and the server's stored
 * data.
 */
package com.GarsaTro.eWards;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarsaTro.eWards.activities.BookletCouponList;
import com.GarsaTro.eWards.activities.CouponRewards;
import com.GarsaTro.eWards.activities.MainHomeActivity;
import com.GarsaTro.eWards.fragments.BookletTab;
import com.GarsaTro.eWards.fragments.CouponTab;
import com.GarsaTro.eWards.fragments.TopUpTab;
import com.GarsaTro.eWards.models.CouponItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponRewardsTest extends AppTestBase {
    /**
     * These are the pager positions of the tabs, and they also form part of each fragment's tag.
     */
    private static final int COUPONS = 0, BOOKLETS = 1, TOPUPS = 2;

    /**
     * Sign-in and the home screen run first, as in the app, before the rewards screen is built.
     */
    private CouponRewards open(String mobile) {
        signedInHome(mobile);
        return Robolectric.buildActivity(CouponRewards.class).setup().get();
    }

    private static Fragment tab(CouponRewards a, int tab) {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(tab);
        settle();
        // This "android:switcher:<pager id>:<position>" tag exists only after setCurrentItem and
        // settle have let the pager create the fragment.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
    }

    /** The tab's list row at pos, once loaded and laid out. */
    private static View row(RecyclerView rv, int pos) {
        // Waits for the list data to arrive from the server. A layout is then forced at 1080 by
        // 1920, because findViewHolderForAdapterPosition returns null for rows that are not laid
        // out.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View row(CouponRewards a, int tab, int pos) {
        return row((RecyclerView) tab(a, tab).getView().findViewById(R.id.recyclerView), pos);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JsonObject serverUser(int id) {
        // The users array is ordered by id starting at 101, so id 101 is index 0 and id 102 is
        // index 1.
        return server.db.getAsJsonArray("users").get(id - 101).getAsJsonObject();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the coupon row and returns the sheet's view. */
    private static View sheet(CouponRewards a, Runnable tap) {
        // The previous sheet is dismissed, and the wait below also demands a fragment other than
        // old. This way a sheet still found under the same tag is not taken as the new one.
        Fragment old = a.getSupportFragmentManager().findFragmentByTag("coupon");
        if (old != null) ((DialogFragment) old).dismiss();
        tap.run();
        Fragment[] f = new Fragment[1];
        waitFor(() -> (f[0] = a.getSupportFragmentManager().findFragmentByTag("coupon")) != null && f[0] != old && f[0].getView() != null);
        return f[0].getView();
    }

    private static JsonObject qr(View sheet) throws Exception {
        // Copies the QR image's pixels into an int array for ZXing. The decoded text is JSON and
        // is parsed with Gson.
        Bitmap b = ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.qr)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        String json = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        return new Gson().fromJson(json, JsonObject.class);
    }

    /**
     * The unpaid attempt must leave the server balance at 1500. The paid one adds 100 points,
     * giving 1600, which the reopened home screen must show grouped as "1,600 Points".
     */
    @Test
    public void topUpsListAndBuyFailsUnpaidAndCreditsPaid() {
        CouponRewards a = open("9876543210");
        View gold = row(a, TOPUPS, 1);
        assertEquals("Gold Pack", text(gold, R.id.heading));
        assertEquals("500 Points for  450 only", text(gold, R.id.info));

        // Row 0 is the 100-point offer whose paid purchase adds 100 points below.
        View row = row(a, TOPUPS, 0);
        row.findViewById(R.id.buy_button).performClick();
        waitForToast("Transaction Failed!");
        assertEquals("1500", serverUser(101).get("current_balance").getAsString());

        PaytmPGService.answerPaidForTests(true);
        row.findViewById(R.id.buy_button).performClick();
        waitForToast("100 Points added");
        assertEquals("1600", serverUser(101).get("current_balance").getAsString());
        MainHomeActivity home = home(new Intent(RuntimeEnvironment.getApplication(), MainHomeActivity.class));
        waitFor(() -> text(home, R.id.credits_tv).equals("1,600 Points"));
    }

    @Test
    public void bookletsListOpenCouponsAndBuyAsksForEmailFirst() {
        CouponRewards a = open("9876543211");
        View row = row(a, BOOKLETS, 0);
        assertEquals("Weekend Booklet", text(row, R.id.name));
        assertEquals("2 Coupons for 299 only", text(row, R.id.info));
        // Tapping the row starts BookletCouponList, which is built from the captured intent and
        // titled with the booklet's name.
        row.performClick();
        BookletCouponList list = Robolectric.buildActivity(BookletCouponList.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Weekend Booklet", list.getTitle());
        RecyclerView coupons = list.findViewById(R.id.recyclerView);
        assertEquals("Free Dessert", text(row(coupons, 0), R.id.name));
        assertEquals("20% off Mains", text(row(coupons, 1), R.id.name));

        PaytmPGService.answerPaidForTests(true);
        // The same booklet row from the tab is tapped again after the list screen was built.
        // Buying first opens a dialog asking for an email.
        row.findViewById(R.id.buy_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText email = d.findViewById(R.id.popup_otp_edt);
        email.setText("ravi@example");
        d.findViewById(R.id.popup_dontask_button).performClick();
        // An address whose domain has no dot is refused with a toast, and no purchase happens.
        assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
        // The spaces around the address must be trimmed, because the server has to store it
        // without them.
        email.setText(" ravi@example.com ");
        d.findViewById(R.id.popup_dontask_button).performClick();
        waitForToast("Weekend Booklet purchased");
        assertEquals("ravi@example.com", serverUser(102).getAsJsonObject("users").get("email").getAsString());
        // The booklet's two coupons must now appear in the server's coupon list for user 102.
        assertEquals(2, server.db.getAsJsonObject("coupons").getAsJsonArray("102").size());
    }

    /**
     * Coupon 0 carries token ids in its QR payload. Coupon 1 has none, so those keys must be left
     * out entirely.
     */
    @Test
    public void couponSheetShowsDetailsAndQrPayload() throws Exception {
        CouponRewards a = open("9876543210");
        View sheet = sheet(a, () -> row(a, COUPONS, 0).performClick());
        assertEquals("Birthday Treat", text(sheet, R.id.name));
        assertEquals("BDAY-101", text(sheet, R.id.code));
        assertEquals("Can be redeemed 3 times", text(sheet, R.id.use_limit));
        JsonObject qr = qr(sheet);
        assertEquals("101", qr.get("user_id").getAsString());
        assertEquals("RDM601", qr.get("redeem_code").getAsString());
        assertEquals("601", qr.get("tokenId").getAsString());
        assertEquals("TK601", qr.get("userTokenId").getAsString());

        qr = qr(sheet(a, () -> row(a, COUPONS, 1).performClick()));
        assertEquals("RDM602", qr.get("redeem_code").getAsString());
        assertFalse(qr.has("tokenId") || qr.has("userTokenId"));
    }

    @Test
    public void remainingUsesText() {
        CouponRewards a = open("9876543210");
        CouponTab tab = (CouponTab) tab(a, COUPONS);
        row(a, COUPONS, 0);
        CouponItem item = tab.coupons.get(1);
        // Each case sets uses, used and the expected text. "1" and the non-numeric "many" both
        // give "only once", and "4" gives "4 times" even though the used value "x" is not a
        // number.
        for (String[] c : new String[][]{{"1", "0", "only once"}, {"many", "0", "only once"}, {"4", "x", "4 times"}}) {
            item.uses = c[0];
            item.used = c[1];
            assertEquals("Can be redeemed " + c[2], text(sheet(a, () -> tab.showCoupon(item)), R.id.use_limit));
        }
    }

    @Test
    public void emailValidator() {
        // Both tabs' validators must agree on every case. The method references are bound to new
        // fragments that are never attached.
        List<Predicate<String>> validators = Arrays.asList(new TopUpTab()::emailValidator, new BookletTab()::emailValidator);
        for (Predicate<String> valid : validators) {
            for (String s : new String[]{"asha@example.com", "a.b_c-1@mail.example.co.in"}) assertTrue(s, valid.test(s));
            // Rejected cases: empty text, no @, empty local or domain part, a domain with no dot,
            // a one-letter ending, a double @, a space, a dot before @, and an underscore in the
            // domain.
            for (String s : new String[]{"", "asha", "asha@", "@example.com", "asha@example", "asha@example.c",
                    "asha@@example.com", "as ha@example.com", "asha.@example.com", "asha@exa_mple.com"}) {
                assertFalse(s, valid.test(s));
            }
        }
    }

    @Test
    public void bookletUnpaidShowsFailureAndCreditsNothing() {
        CouponRewards a = open("9876543210");
        row(a, BOOKLETS, 0).findViewById(R.id.buy_button).performClick();
        waitForToast("Transaction Failed!");
        // User 101 must still have exactly two coupons, so an unpaid booklet adds none.
        assertEquals(2, server.db.getAsJsonObject("coupons").getAsJsonArray("101").size());
    }
}
