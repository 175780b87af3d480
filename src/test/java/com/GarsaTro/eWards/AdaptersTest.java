/*
 * Robolectric tests that mount three adapters inside an OfferActivity host: outlet photos in a
 * list, banners in a ViewPager, and top-up offers in a list. Before each test, the theme JSON from
 * the test server's data is stored under the key App reads and parsed into App.themeModel, and
 * only then is the host built. Photos are fetched from the test server through Glide, so the tests
 * poll the main looper until the images arrive.
 */
package com.GarsaTro.eWards;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarsaTro.eWards.activities.OfferActivity;
import com.GarsaTro.eWards.adapter.ImageSliderAdapter;
import com.GarsaTro.eWards.adapter.PictureOutletAdapter;
import com.GarsaTro.eWards.adapter.TopUpAdapter;
import com.GarsaTro.eWards.models.Bannaritem;
import com.GarsaTro.eWards.models.OutletPhoto;
import com.GarsaTro.eWards.models.TopUpModel;
import com.GarsaTro.eWards.utilities.App;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The adapters no screen uses yet, each in a list of a plain started screen (theme stored as sign-in does). */
public class AdaptersTest extends AppTestBase {
    private OfferActivity host;

    @Before
    public void startHost() {
        // The order matters: getMyTheme reads this preference, and the host is built only after
        // the cache is filled.
        App.putString("theme_ewards", server.db.get("theme").toString());
        App.getMyTheme();
        host = Robolectric.buildActivity(OfferActivity.class).setup().get();
    }

    /**
     * Replaces the host's content with a fresh RecyclerView and runs the looper so rows get laid
     * out. getChildCount counts only laid-out rows.
     */
    private RecyclerView list(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        settle();
        return list;
    }

    @Test
    public void outletPhotosShowAndOneOpensEnlarged() {
        OutletPhoto[] photos = {new OutletPhoto(), new OutletPhoto()};
        photos[0].image = server.baseUrl() + "img/food.png";
        photos[1].image = server.baseUrl() + "img/banner.png";
        RecyclerView list = list(new PictureOutletAdapter(host, Arrays.asList(photos)));
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView img = list.getChildAt(i).findViewById(R.id.img);
            // Polls until Glide has set its own drawable type, meaning the image was fetched and
            // decoded.
            waitFor(() -> img.getDrawable() instanceof GlideDrawable);
        }
        // With no dialog before the tap, the latest dialog afterwards must come from the click.
        assertNull(ShadowDialog.getLatestDialog());
        list.getChildAt(1).findViewById(R.id.img).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing() && popup.findViewById(R.id.img) instanceof ImageView);
    }

    @Test
    public void bannerPagerHasOnePagePerBannerShowingTheDemoImage() {
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new ImageSliderAdapter(Arrays.asList(new Bannaritem(), new Bannaritem()), host));
        host.setContentView(pager);
        settle();
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Both banners are empty models, yet each page shows the same demo drawable resource.
            assertEquals(R.drawable.demo_img1, shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        // ViewPager clamps an out-of-range index, so asking for page 5 of 2 lands on index 1.
        pager.setCurrentItem(5, false);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void topUpOffersShowNameAndCreditForPriceWithoutBuyButton() {
        // The offers come from the test server's "topups" data for outlet "11", parsed into
        // TopUpModel with Gson.
        RecyclerView list = list(new TopUpAdapter(host, Arrays.asList(new Gson().fromJson(server.db.getAsJsonObject("topups").get("11"), TopUpModel[].class))));
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Gold Pack", ((TextView) row.findViewById(R.id.heading)).getText().toString());
        // The expected text keeps the adapter's exact output, double space included.
        assertEquals("500 Points for  450 only", ((TextView) row.findViewById(R.id.info)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.buy_button).getVisibility());
    }
}
