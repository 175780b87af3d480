/*
 * Signs in through SignInActivity against the test's backend: a known number stores the user and
 * theme, opens home and makes later launches skip the form, while an empty number sends nothing
 * and an unknown one shows the backend's message.
 */
package com.GarsaTro.eWards;

import android.content.Intent;
import android.widget.EditText;

import com.GarsaTro.eWards.activities.MainHomeActivity;
import com.GarsaTro.eWards.activities.SignInActivity;
import com.GarsaTro.eWards.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    @Test
    public void signInStoresUserAndThemeAndOpensHome() {
        Intent next = signIn("9876543210");
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSign", false));
        assertTrue(App.isUserLoggedIn());
        assertEquals(101, App.getUserDetails().users.id);
        assertEquals("Points", App.getMyTheme().credit_text_custom);
        // The two trailing spaces are part of the expected outlet text.
        assertEquals("Koramangala  ", text(home(next), R.id.outletname));

        // A new SignInActivity after the sign-in above must forward to home at once, without any
        // click.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(MainHomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNumberSendsNothingAndUnknownNumberShowsServerMessage() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in).performClick();
        settle();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        // The backend records a push token only when user_refresh finds the number, so an empty
        // tokens map shows no sign-in with a known number reached it.
        assertEquals(0, server.db.getAsJsonObject("tokens").size());

        ((EditText) signIn.findViewById(R.id.mobile)).setText("9000000000");
        signIn.findViewById(R.id.sign_in).performClick();
        // The answer is asynchronous, so this polls until the backend's message is toasted.
        waitFor(() -> "No account found for this mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }
}
