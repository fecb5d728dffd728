package com.seltavan.classifiedads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adsbackend.AdsBackend;

/**
 * Starts the app the way Android does, with Robolectric as its host: signs a user in through the
 * Firebase Auth stand-in (uid from -Duid, "demo-user" by default), starts the ads backend replacement,
 * launches the package's launch intent and prints each visible view with its id and text.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before launch because it sets the proxy properties that the first requests need.
        AdsBackend backend = AdsBackend.start();
        try {
            // Signs in before launch, since screens send a signed-out user to LoginActivity.
            FirebaseAuth.getInstance().signInStandIn(System.getProperty("uid", "demo-user"));
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and visible, so onCreate's work has begun.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs callbacks already posted to the main looper so the printed views show their
            // results.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            print(activity.getWindow().getDecorView(), "");
        } finally {
            // Clears the proxy properties even when launch fails.
            backend.stop();
        }
    }

    private static void print(View view, String indent) {
        // Skips both INVISIBLE and GONE views, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint instead. With no hint set, it prints (hint: "null").
            line += text.length() > 0 ? " \"" + text.getText() + "\"" : " (hint: \"" + text.getHint() + "\")";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
