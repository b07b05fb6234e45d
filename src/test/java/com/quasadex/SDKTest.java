/*
 * Checks SDK.run and SDK.canOpen against a Robolectric package manager that knows only the
 * activities install() registers, with UnityPlayer.currentActivity set to the test's activity so
 * SDK works through it.
 */
package com.quasadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Registers an activity named packageName + ".Main" for exactly this intent:
     * "com.example.game" gives "com.example.game.Main", the class name
     * runStartsAnInstalledAppAndNoOther expects to be started.
     */
    private void install(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void runStartsAnInstalledAppAndNoOther() {
        // Must match the query SDK.run makes, a launcher intent limited to the package, or nothing
        // would resolve and run would give false.
        install(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), "com.example.game");
        assertTrue(SDK.run("com.example.game"));
        assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SDK.run("com.example.missing"));
        // A package with no launcher activity starts nothing at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void canOpenTellsWhetherSomeActivityViewsTheUrl() {
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")), "com.example.browser");
        assertTrue(SDK.canOpen("https://example.com/page"));
        assertFalse(SDK.canOpen("unknown://page"));
        // canOpen only looks the URL up; it must never start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
