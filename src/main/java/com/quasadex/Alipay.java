package com.quasadex;

import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * Holds at most one pending payment callback in a static field; starting a new payment replaces
 * it.
 */
public class Alipay {
    static Handler handler;

    public static boolean init() {
        // Handler() binds to the calling thread's looper, so init must run before pay, on the
        // thread that should receive results.
        handler = new Handler();
        return true;
    }

    private static SDK.PayCallback pay;
    public static void pay(final String order, final SDK.PayCallback callback) {
        final SDK.PayCallback old = pay;
        pay = callback;
        // The payment task blocks, so it runs off the main thread and reports back through the handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(UnityPlayer.currentActivity);
                Map<String, String> result = alipay.payV2(order, true);
                String status = result.get("resultStatus");
                // Only status "9000" counts as success; any other status, or a missing key,
                // reports failure. A payment superseded meanwhile was reported false already, so
                // its result goes to no callback.
                if (TextUtils.equals(status, "9000")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pay == callback) CallPayCallback(true);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pay == callback) CallPayCallback(false);
                        }
                    });
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // A still pending payment is superseded and reported as failed.
        if (old != null)
            old.result(false);
    }

    /**
     * The slot is cleared before invoking, so each stored callback fires at most once.
     */
    static void CallPayCallback(boolean ok) {
        SDK.PayCallback old = pay;
        pay = null;
        if (old != null)
            old.result(ok);
    }
}
