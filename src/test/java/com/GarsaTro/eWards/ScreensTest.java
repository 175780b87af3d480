/*
 * Checks under Robolectric that eight screens open with their expected action bar titles, and that
 * App.getDataTHformat writes a yyyy-MM-dd date as ordinal day, short month and year but returns
 * text it cannot parse unchanged.
 */
package com.GarsaTro.eWards;

import android.support.v7.app.AppCompatActivity;

import com.GarsaTro.eWards.activities.AnnouncementNew;
import com.GarsaTro.eWards.activities.AnnouncementsActivity;
import com.GarsaTro.eWards.activities.AnnouncementsActivity2;
import com.GarsaTro.eWards.activities.AnnouncementsActivity3;
import com.GarsaTro.eWards.activities.MemeberShip;
import com.GarsaTro.eWards.activities.NotificationActivity;
import com.GarsaTro.eWards.activities.OfferActivity;
import com.GarsaTro.eWards.activities.ScanActivity;
import com.GarsaTro.eWards.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ScreensTest extends AppTestBase {

    @Test
    public void plainScreensOpenShowingTheirTitles() {
        List<Class<? extends AppCompatActivity>> screens = Arrays.asList(MemeberShip.class, OfferActivity.class,
                AnnouncementsActivity.class, AnnouncementsActivity2.class, AnnouncementsActivity3.class,
                AnnouncementNew.class, NotificationActivity.class, ScanActivity.class);
        // Titles pair with screens by index; the loop runs over screens, so a screen without a
        // title throws IndexOutOfBoundsException.
        List<String> titles = Arrays.asList("Membership", "Offers", "Announcements", "Announcements 2",
                "Announcements 3", "Announcements", "Notifications", "Scan");
        for (int i = 0; i < screens.size(); i++) {
            AppCompatActivity screen = Robolectric.buildActivity(screens.get(i)).setup().get();
            // Every listed screen must set a support action bar, or getSupportActionBar() is null
            // and this line throws.
            assertEquals(titles.get(i), screen.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void dateFormatHasOrdinalSuffixesAndKeepsTextThatDoesNotParse() {
        String[] days = {"01 1st", "02 2nd", "03 3rd", "04 4th", "11 11th", "12 12th", "13 13th",
                "21 21st", "22 22nd", "23 23rd", "31 31st"};
        for (String day : days) {
            // Each entry is a two-digit day, a space and the expected ordinal: "12 12th" expects
            // "12th Jan 2020" from 2020-01-12, and 11 to 13 take th.
            assertEquals(day.substring(3) + " Jan 2020", App.getDataTHformat("2020-01-" + day.substring(0, 2)));
        }
        assertEquals("tomorrow", App.getDataTHformat("tomorrow"));
        // Month 13 and day 45 must come back as given, not rolled over into a later date.
        assertEquals("2020-13-45", App.getDataTHformat("2020-13-45"));
        assertEquals("", App.getDataTHformat(""));
    }
}
