/*
 * Tests Alipay.pay under Robolectric: the PayTask class answers every order unpaid, while PaidTask
 * shadows it to answer paid for every order but "first". pay returns before its callback runs, and
 * the result reaches the callback only once the main looper is idled, so each test calls
 * deliver(). setUp sets UnityPlayer.currentActivity and calls Alipay.init() before every test.
 */
package com.quasadex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Alipay.init();
    }

    /** Runs what the payment threads post to the main looper until a result is in, and a while after. */
    private void deliver() throws InterruptedException {
        // Loops at least 20 times, about 200 ms, so posts that arrive late still run, and at most
        // 500 times, about 5 s; after the 20th pass it stops as soon as a result is in.
        for (int i = 0; i < 500 && (i < 20 || results.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void unpaidAnswerReportsFalseThroughTheHandler() throws InterruptedException {
        Alipay.pay("order", results::add);
        assertTrue(results.isEmpty());
        deliver();
        assertEquals(List.of(false), results);
    }

    @Test
    @Config(shadows = PaidTask.class)
    public void supersededPaymentReportsFalseAndEachCallbackFiresOnce() throws InterruptedException {
        List<Boolean> first = new ArrayList<>();
        Alipay.pay("first", first::add);
        Thread.sleep(100); // the first payment's unpaid answer now waits in the handler's queue
        Alipay.pay("second", results::add);
        // first already holds false right after the second pay call, so starting a new payment
        // answers the old callback at once; deliver() must then not add first's queued unpaid
        // answer a second time.
        assertEquals(List.of(false), first);
        deliver();
        assertEquals(List.of(false), first);
        assertEquals(List.of(true), results);
    }

    @Test
    @Config(shadows = PaidTask.class)
    public void status9000ReportsTrue() throws InterruptedException {
        Alipay.pay("order", results::add);
        deliver();
        assertEquals(List.of(true), results);
    }

    /** Alipay as a test sees it: every order but "first" is paid. */
    @Implements(PayTask.class)
    public static class PaidTask {
        @Implementation
        protected Map<String, String> payV2(String order, boolean showLoading) {
            // "first" maps to status 4000 and every other order to 9000, the only status the tests
            // expect to be reported as true.
            return Collections.singletonMap("resultStatus", order.equals("first") ? "4000" : "9000");
        }
    }
}
