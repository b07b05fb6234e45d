// Stand-in for the Alipay SDK's payment task, a billing service that can't run here: it answers
// every payment unpaid ("4000", the order was not paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments; the real task pays orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return Collections.singletonMap("resultStatus", "4000");
    }
}
