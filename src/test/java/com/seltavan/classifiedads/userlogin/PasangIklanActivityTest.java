/*
 * Tests the ad-posting menu activity, with "user-42" signed in before each test through
 * signInStandIn. Each test builds the menu through setup() and then clicks its buttons or presses
 * back. It checks the activities started, consumed in order, along with the toasts, the auth state
 * and the views shown to a signed-in user. The last test signs out first to check the redirect to
 * login.
 */
package com.seltavan.classifiedads.userlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.seltavan.classifiedads.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasangIklanActivityTest {

    @Before
    public void signIn() {
        FirebaseAuth.getInstance().signInStandIn("user-42");
    }

    private PasangIklanActivity openMenu() {
        // No extras are passed; the user id shown comes from FirebaseAuth, as
        // menuShowsTheUserAndABanner checks.
        return Robolectric.buildActivity(PasangIklanActivity.class).setup().get();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // This takes the intent off the shadow's queue, so the next call sees the start that
        // followed.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuShowsTheUserAndABanner() {
        PasangIklanActivity menu = openMenu();

        assertEquals("user-42", ((EditText) menu.findViewById(R.id.editTextUSERID)).getText().toString());
        // A signed-in user sees neither the login nor the sign-up button.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_sign_up).getVisibility());
        FrameLayout container = menu.findViewById(R.id.ad_view_container);
        // Exactly one child, so the banner must be added once and nothing else placed in the
        // container.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void menuButtonsAndBackKeyOpenTheirScreens() {
        PasangIklanActivity menu = openMenu();

        // Each click is followed by a check that consumes its intent, so the checks stay paired
        // with the clicks in order.
        menu.findViewById(R.id.btn_iklanrumah).performClick();
        assertStarted(menu, PasangrumahActivity.class);
        menu.findViewById(R.id.btn_iklanmotor).performClick();
        assertStarted(menu, PasangmotoradsActivity.class);
        menu.findViewById(R.id.btn_iklanjasa).performClick();
        assertStarted(menu, PasangiklanjasaActivity.class);
        menu.findViewById(R.id.btn_beranda).performClick();
        assertStarted(menu, CekpoinloginActivity.class);

        menu.findViewById(R.id.btn_iklanmobil).performClick();
        // peek leaves the intent queued, so the assertStarted that follows still consumes this
        // same car intent.
        Intent car = shadowOf(menu).peekNextStartedActivity();
        // Only the car form and the your-ads list are checked for the uid in extra idUSER.
        assertEquals("user-42", car.getStringExtra("idUSER"));
        assertStarted(menu, PasangmobilActivity.class);
        menu.findViewById(R.id.btn_jasalainnya).performClick();
        Intent yourAds = shadowOf(menu).peekNextStartedActivity();
        assertEquals("user-42", yourAds.getStringExtra("idUSER"));
        assertStarted(menu, IklanAndaActivity.class);

        // Back finishes the menu and goes to CekpoinloginActivity, the same target as btn_beranda.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertStarted(menu, CekpoinloginActivity.class);
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        PasangIklanActivity menu = openMenu();

        menu.findViewById(R.id.btn_logout).performClick();

        // Logout must clear the signed-in user, not just leave the screen.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(menu.isFinishing());
        assertStarted(menu, LoginActivity.class);
        // The toast has two lines joined by \n.
        assertEquals("Logged Out Successfully\nAnda Berhasil Keluar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        // Signed out before the menu is built, so its check during setup redirects at once.
        FirebaseAuth.getInstance().signOut();

        PasangIklanActivity menu = openMenu();

        assertTrue(menu.isFinishing());
        assertStarted(menu, LoginActivity.class);
        assertEquals("TOLONG LOGIN DAHULU", ShadowToast.getTextOfLatestToast());
    }
}
