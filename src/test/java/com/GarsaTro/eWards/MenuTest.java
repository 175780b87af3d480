/*
 * Robolectric tests of the menu tab, reached by tapping nav_menu on the home screen. They check
 * the bestsellers and the nested category lists built from the fake server's "11" menu entry:
 * expand and collapse with a rotating arrow, rows keeping each category's state when rebound, "see
 * more" trimming, and the empty text. Price tests bind MenuHighLightAdapter directly to hand-built
 * items and read the price and final-price views of each row.
 */
package com.GarsaTro.eWards;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarsaTro.eWards.activities.MainHomeActivity;
import com.GarsaTro.eWards.adapter.MenuHighLightAdapter;
import com.GarsaTro.eWards.fragments.newFragment.MenuFragment;
import com.GarsaTro.eWards.models.SubCatListITem;
import com.GarsaTro.eWards.network.ThemeModel;
import com.GarsaTro.eWards.utilities.App;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics lays text out for real, so getLineCount and the two-line trim can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest extends AppTestBase {
    private MainHomeActivity home;

    /**
     * Signs in, switches to the menu tab and waits until the category list has an adapter; the
     * home is kept in the field and the bestseller list is returned.
     */
    private RecyclerView menuTab() {
        home = signedInHome("9876543210");
        home.findViewById(R.id.nav_menu).performClick();
        waitFor(() -> home.findViewById(R.id.menu_list) != null && ((RecyclerView) home.findViewById(R.id.menu_list)).getAdapter() != null);
        settle();
        return home.findViewById(R.id.bestsellers);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapAndAnimate(View view) {
        view.performClick();
        // 400 ms lets the expand or collapse animation and arrow rotation finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void menuTabShowsBestsellersAndCategoriesThatExpandAndCollapse() {
        JsonArray categories = server.db.getAsJsonObject("menus").getAsJsonObject("11").getAsJsonArray("menu").get(0).getAsJsonObject().getAsJsonArray("category");
        // A copy of the first category renamed "Mains" gives Food a second subcategory row for the
        // rebinding checks.
        JsonObject mainsCategory = categories.get(0).getAsJsonObject().deepCopy();
        mainsCategory.addProperty("category_name", "Mains");
        categories.add(mainsCategory);
        RecyclerView best = menuTab(), menu = home.findViewById(R.id.menu_list);
        assertEquals(2, best.getChildCount());
        assertEquals("Butter Chicken", text(best.getChildAt(0), R.id.heading));
        // The divider line shows under every row except the last; the two bestsellers show this on
        // rows 0 and 1.
        assertEquals(View.VISIBLE, best.getChildAt(0).findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, best.getChildAt(1).findViewById(R.id.line).getVisibility());
        assertEquals("Food", text(menu.getChildAt(0), R.id.name));
        assertEquals("Drinks", text(menu.getChildAt(1), R.id.name));

        View starters = ((RecyclerView) menu.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(0);
        RecyclerView items = starters.findViewById(R.id.recyclerView);
        assertEquals("Starters", text(starters, R.id.name));
        // Subcategories start collapsed; a tap expands the item list and turns the arrow to 180
        // degrees.
        assertEquals(View.GONE, items.getVisibility());
        tapAndAnimate(starters.findViewById(R.id.root));
        assertEquals(View.VISIBLE, items.getVisibility());
        assertTrue(items.getHeight() > 0);
        assertEquals("Paneer Tikka", text(items.getChildAt(0), R.id.heading));
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.line).getVisibility());
        assertEquals(180f, starters.findViewById(R.id.img).getRotation(), 0f);
        tapAndAnimate(starters.findViewById(R.id.root));
        assertEquals(View.GONE, items.getVisibility());
        assertEquals(0f, starters.findViewById(R.id.img).getRotation(), 0f);

        // Rows recycled for another category show that category's state.
        RecyclerView food = menu.getChildAt(0).findViewById(R.id.recyclerView);
        View mains = food.getChildAt(1);
        // Expand Mains, then rebind its view to position 0: it must show Starters collapsed.
        // Rebinding the Starters view to position 1 shows Mains expanded. Open state follows the
        // category, not the reused view.
        tapAndAnimate(mains.findViewById(R.id.root));
        food.getAdapter().bindViewHolder(food.getChildViewHolder(mains), 0);
        assertEquals("Starters", text(mains, R.id.name));
        assertEquals(View.GONE, mains.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(0f, mains.findViewById(R.id.img).getRotation(), 0f);
        food.getAdapter().bindViewHolder(food.getChildViewHolder(starters), 1);
        settle();
        assertEquals(View.VISIBLE, items.getVisibility());
        assertTrue(items.getHeight() > 0);
        assertEquals(180f, starters.findViewById(R.id.img).getRotation(), 0f);

        best.getChildAt(0).findViewById(R.id.img).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing() && popup.findViewById(R.id.img) instanceof ImageView);

        TextView details = best.getChildAt(0).findViewById(R.id.details);
        String whole = server.db.getAsJsonObject("menus").getAsJsonObject("11").getAsJsonArray("bestseller")
                .get(0).getAsJsonObject().get("item_description").getAsString();
        // The description is cut to two lines ending "... see more"; the kept part is a prefix of
        // the full text, and clicking the span restores the full text.
        waitFor(() -> details.getText().toString().endsWith("... see more"));
        assertEquals(2, details.getLineCount());
        assertTrue(whole.startsWith(details.getText().toString().replace("... see more", "")));
        Spanned cut = (Spanned) details.getText();
        cut.getSpans(0, cut.length(), ClickableSpan.class)[0].onClick(details);
        assertEquals(whole, details.getText().toString());
    }

    @Test
    public void emptyMenuShowsThemeText() {
        // Removing entry "11" leaves no menu, so the theme's empty text replaces the bestseller
        // section.
        server.db.getAsJsonObject("menus").remove("11");
        menuTab();
        assertEquals(View.GONE, home.findViewById(R.id.bestseller_lay).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
        assertEquals("Nothing here yet", text(home, R.id.empty_view));
    }

    /**
     * Builds an item with the fields the adapter binds; an empty image avoids any download.
     */
    private static SubCatListITem item(String price, String discount, String type, String itemType) {
        SubCatListITem item = new SubCatListITem();
        item.item_name = "Dish";
        item.item_price = price;
        item.discount = discount;
        item.discount_type = type;
        item.item_type = itemType;
        item.item_description = "Tasty.";
        item.item_image = "";
        return item;
    }

    /** Binds the items in the Menu tab's bestseller list; returns each row's [price, final price] ("" when hidden). */
    private List<String[]> prices(RecyclerView list, SubCatListITem... items) {
        // The adapter takes the MenuFragment hosted in the container. After settle, each child is
        // read by position, which assumes all the rows fit on screen at once.
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        list.setAdapter(new MenuHighLightAdapter(home, Arrays.asList(items), true, (MenuFragment) fragment));
        settle();
        List<String[]> shown = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            View row = list.getChildAt(i), price = row.findViewById(R.id.price), fin = row.findViewById(R.id.finalprice);
            shown.add(new String[]{price.getVisibility() == View.VISIBLE ? text(row, R.id.price) : "",
                    fin.getVisibility() == View.VISIBLE ? text(row, R.id.finalprice) : ""});
        }
        return shown;
    }

    @Test
    public void pricesFollowDiscountRulesAndTypeMarks() {
        RecyclerView list = menuTab();
        // Worked examples. Type "1" takes a percentage: 250 less 10% = 225, 245 less 10% = 220.5
        // shown as 221, 249 less 10% = 224.1 shown as 224. Type "2" subtracts an amount: 250 − 30
        // = 220, 200 − 99.5 = 100.5 shown as 101. A zero or empty discount, or type "0" or "3",
        // hides the struck price and shows 250 as final.
        SubCatListITem[] items = {item("250", "10", "1", "1"), item("250", "30", "2", "2"),
                item("245", "10", "1", "0"), item("249", "10", "1", "1"), item("200", "99.5", "2", "1"),
                item("250", "0", "1", "1"), item("250", "", "2", "1"), item("250", "10", "0", "1"),
                item("250", "10", "3", "1")};
        String[][] expected = {{"₹ 250", "₹ 225"}, {"₹ 250", "₹ 220"}, {"₹ 245", "₹ 221"}, {"₹ 249", "₹ 224"},
                {"₹ 200", "₹ 101"}, {"", "₹ 250"}, {"", "₹ 250"}, {"", "₹ 250"}, {"", "₹ 250"}};
        List<String[]> shown = prices(list, items);
        for (int i = 0; i < items.length; i++) {
            assertEquals("item " + i, String.join("|", expected[i]), String.join("|", shown.get(i)));
        }
        // item_type "1" shows the veg mark, "2" the non-veg mark, and "0" no image.
        assertEquals(home.getDrawable(R.drawable.veg_icon).getConstantState(),
                ((ImageView) list.getChildAt(0).findViewById(R.id.type)).getDrawable().getConstantState());
        assertEquals(home.getDrawable(R.drawable.non_veg_icon).getConstantState(),
                ((ImageView) list.getChildAt(1).findViewById(R.id.type)).getDrawable().getConstantState());
        assertNull(((ImageView) list.getChildAt(2).findViewById(R.id.type)).getDrawable());

        ThemeModel theme = App.getMyTheme();
        // With item_price_permission "0" saved in the stored theme, both price views are hidden on
        // every row.
        theme.item_price_permission = "0";
        App.putString("theme_ewards", new Gson().toJson(theme));
        for (String[] row : prices(list, items)) {
            assertEquals("|", String.join("|", row));
        }
    }
}
