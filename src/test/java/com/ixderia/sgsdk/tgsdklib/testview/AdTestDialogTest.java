/*
 * Runs AdTestDialog under Robolectric, with AdService standing in for TGSDKAD so the test decides
 * what could show and sees what was shown. setUp builds and shows a dialog over two items, alpha
 * installed and ready and beta neither, and registers a dismiss callback that sets dismissed. Each
 * test reads rows through row(), which idles the main looper first so posted list updates are
 * drawn before they are checked.
 */
package com.ixderia.sgsdk.tgsdklib.testview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestDialogTest.AdService.class)
public class AdTestDialogTest {
    /**
     * Rebuilt for every test, because JUnit makes a new instance per test method, so a refresh
     * that flips ready flags in one test never carries over to another.
     */
    private final List<AdItem> items = Arrays.asList(new AdItem("alpha", true, true), new AdItem("beta", false, false));
    private Activity activity;
    private AdTestDialog adTestDialog;
    private Dialog dialog;
    private boolean dismissed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adTestDialog = new AdTestDialog(activity, "scene", items).show();
        adTestDialog.setDismissCallback(() -> dismissed = true);
        dialog = ShadowDialog.getLatestDialog();
        // Cleared after show() so a test sees only ads shown by its own taps; shown is static and
        // would otherwise keep the value set in an earlier test.
        AdService.shown = null;
    }

    /** The row's label (child 0) or badge (child 1), as the list draws it now. */
    private TextView row(int position, int child) {
        shadowOf(getMainLooper()).idle();
        // Expects the dialog's custom frame to hold one content view whose second child is the
        // list, with one row per item holding the label and then the badge.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ViewGroup list = (ViewGroup) content.getChildAt(1);
        return (TextView) ((ViewGroup) list.getChildAt(position)).getChildAt(child);
    }

    @Test
    public void showListsEachItemSizedToTheScreen() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        // The window must be 100 pixels narrower and 240 pixels taller-less than the display: a
        // display 1080 wide gives a width of 980.
        assertEquals(screen.x - 100, dialog.getWindow().getAttributes().width);
        assertEquals(screen.y - 240, dialog.getWindow().getAttributes().height);
        assertEquals("alpha   :     install", row(0, 0).getText().toString());
        assertEquals("Ready", row(0, 1).getText().toString());
        Spanned label = (Spanned) row(1, 0).getText();
        assertEquals("beta   :     uninstall", label.toString());
        // Only the first span is read; it must start where "uninstall" begins, so the red color
        // covers the status word and not the ad's name.
        ForegroundColorSpan red = label.getSpans(0, label.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(label.toString().indexOf("uninstall"), label.getSpanStart(red));
        assertEquals("Not Ready", row(1, 1).getText().toString());
    }

    @Test
    public void onlyATapOnAReadyRowShowsTheAdAndCloses() {
        ((ViewGroup) row(1, 0).getParent()).performClick();
        shadowOf(getMainLooper()).idle();
        // Nothing is shown even though couldShow says yes for beta: the tap follows the item's own
        // ready flag, which is false for beta.
        assertNull(AdService.shown);
        assertTrue(dialog.isShowing());
        assertFalse(dismissed);

        ((ViewGroup) row(0, 0).getParent()).performClick();
        shadowOf(getMainLooper()).idle();
        // alpha is shown although couldShow says no for it, again because its item was built
        // ready; the dialog then closes and the dismiss callback runs.
        assertEquals("scene/alpha", AdService.shown);
        assertFalse(dialog.isShowing());
        assertTrue(dismissed);

        // Shown again after closing, the same dialog lists its rows and shows a tapped ad once more.
        AdService.shown = null;
        adTestDialog.show();
        ((ViewGroup) row(0, 0).getParent()).performClick();
        // No idle follows this click, so the ad must be shown inside the click handler itself
        // rather than in a posted task.
        assertEquals("scene/alpha", AdService.shown);
    }

    @Test
    public void refreshAsksTheAdServiceAndRedraws() {
        // refresh asks couldShow for every item and stores the answers, so alpha turns not ready
        // and beta ready, the reverse of how they were built.
        adTestDialog.refresh();
        assertFalse(items.get(0).isReady());
        assertTrue(items.get(1).isReady());
        assertEquals("Not Ready", row(0, 1).getText().toString());
        assertEquals("Ready", row(1, 1).getText().toString());
    }

    /** The ad service as a test sees it: only "beta" could show in "scene", and a shown ad is noted. */
    @Implements(TGSDKAD.class)
    public static class AdService {
        /**
         * Static because Robolectric creates the shadow instances itself, so the test reads and
         * clears the value through the class.
         */
        static String shown;

        @Implementation
        protected boolean couldShow(String scene, String name) {
            // Says yes only for beta in "scene", the opposite of the items' starting flags, so a
            // refresh visibly flips both rows.
            return scene.equals("scene") && name.equals("beta");
        }

        @Implementation
        protected void show(Activity activity, String scene, String name) {
            shown = scene + "/" + name;
        }
    }
}
