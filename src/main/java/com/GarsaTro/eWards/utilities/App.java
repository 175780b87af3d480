/*
 * Application subclass whose onCreate stores the application context in a static field. Every
 * static helper reaches one private SharedPreferences file, "ewards", through that context, so
 * none of them may run before onCreate. The theme and user details are kept as JSON strings and
 * parsed with Gson on each get, which also refreshes the static caches. The class also holds small
 * UI helpers: drawable tinting, price prefixing, ordinal date text and animated expand and
 * collapse.
 */
package com.GarsaTro.eWards.utilities;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;

import com.GarsaTro.eWards.models.OutletModel;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.Constants;
import com.GarsaTro.eWards.network.ThemeModel;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The application: preferences, and the theme, user and outlet stored in them as JSON.
 */
public class App extends Application {
    /**
     * Null until onCreate runs, and prefs() dereferences it.
     */
    public static Context context;
    /**
     * Updated only by getMyTheme, so reading this field directly may give null or a value older
     * than the stored JSON.
     */
    public static ThemeModel themeModel;
    /**
     * Updated only by getUserDetails, with the same staleness as themeModel.
     */
    public static UserDetailsMainMOdel userDetailsMainMOdel;

    private static final String OUTLET_ENABLED = "outlet_enabled";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Fetched on every call. apply() writes to disk later but updates memory at once, so a get
     * right after a put sees the new value.
     */
    private static SharedPreferences prefs() {
        return context.getSharedPreferences("ewards", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys give null here, false from getBoolean and 0 from getInteger, so a stored false
     * or 0 looks the same as no value.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInteger(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInteger(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Checks only that the key exists, not that its JSON parses.
     */
    public static boolean isHasTheme() {
        return getString("theme_ewards") != null;
    }

    /**
     * If no theme is stored, Gson's fromJson on a null string returns null, and that null also
     * overwrites the cache.
     */
    public static ThemeModel getMyTheme() {
        themeModel = new Gson().fromJson(getString("theme_ewards"), ThemeModel.class);
        return themeModel;
    }

    public static UserDetailsMainMOdel getUserDetails() {
        userDetailsMainMOdel = new Gson().fromJson(getString("user_data_ewards"), UserDetailsMainMOdel.class);
        return userDetailsMainMOdel;
    }

    public static boolean isUserLoggedIn() {
        return getBoolean("logged_in");
    }

    public static void setUserLoggedIn(boolean loggedIn) {
        putBoolean("logged_in", loggedIn);
    }

    /**
     * The stored outlet counts only while it is enabled: it is disabled while the outlet list is
     * being checked and when the server refuses the list.
     */
    public static boolean hasOutletData() {
        // Both parts must hold: stored outlet JSON alone is not enough while the enabled flag is
        // false or was never set.
        return getString(Constants.OUTLET) != null && getBoolean(OUTLET_ENABLED);
    }

    public static void setOutLetEnabled(boolean enabled) {
        putBoolean(OUTLET_ENABLED, enabled);
    }

    /**
     * Parses the stored JSON on every call and does not cache the result.
     */
    public static OutletModel getMyOulet() {
        return new Gson().fromJson(getString(Constants.OUTLET), OutletModel.class);
    }

    public static boolean isDobDOne() {
        return getBoolean(Constants.IsDob);
    }

    public static boolean isAniDone() {
        return getBoolean(Constants.IsAni);
    }

    /**
     * A tinted copy of the drawable in the "#RRGGBB" colour.
     */
    public static Drawable getItTint(Drawable drawable, String colour) {
        // mutate() stops the tint from spreading to other drawables made from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, Color.parseColor(colour));
        return wrapped;
    }

    public static String getCurrencyStyle(String price) {
        return "\u20B9 " + price;
    }

    /**
     * "2020-01-12" becomes "12th Jan 2020"; text that does not parse comes back as it was.
     */
    public static String getDataTHformat(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient parsing rejects dates such as "2020-02-30", which then come back unchanged.
        // A null date throws NullPointerException, is caught, and returns null.
        format.setLenient(false);
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String suffix = "th";
        // Days 11 to 13 keep "th". Otherwise the last digit decides: 21 gives 21 % 10 = 1 and
        // "st", 22 gives "nd", 3 gives "rd", and 12 stays "th".
        if (day < 11 || day > 13) {
            switch (day % 10) {
                case 1: suffix = "st"; break;
                case 2: suffix = "nd"; break;
                case 3: suffix = "rd"; break;
            }
        }
        // The pattern starts with a space, so day 12 with suffix "th" joins to "12th Jan 2020".
        // Locale.US keeps English month abbreviations on any device.
        return day + suffix + new SimpleDateFormat(" MMM yyyy", Locale.US).format(calendar.getTime());
    }

    /**
     * Shows the view, growing its height from 0 to what its content needs.
     */
    public static void expand(final View view) {
        // Width is fixed to the parent's and height left unspecified, which gives the natural
        // content height. This relies on the parent already being laid out with a width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height is set to 0 before the view is made visible, so it never appears for a frame at
        // full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), false);
    }

    /**
     * Shrinks the view's height to 0, then hides it.
     */
    public static void collapse(final View view) {
        // Starts from the current laid-out height; a view that was never laid out starts at 0.
        animateHeight(view, view.getHeight(), 0, true);
    }

    private static void animateHeight(final View view, int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                boolean done = animation.getAnimatedFraction() == 1f;
                // On the last frame an expanding view switches to WRAP_CONTENT, so it still
                // follows later content changes. A collapsing view stays at 0 and is then set
                // GONE.
                view.getLayoutParams().height = done && !hideAtEnd
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (Integer) animation.getAnimatedValue();
                if (done && hideAtEnd) {
                    view.setVisibility(View.GONE);
                }
                view.requestLayout();
            }
        });
        animator.start();
    }
}
