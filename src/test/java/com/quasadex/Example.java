/*
 * Calls each entry point once, SDK, Alipay, Wechat and AdTestDialog, in the order a game script
 * would, so a reader can see their answers on standard output.
 */
package com.quasadex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixderia.sgsdk.tgsdklib.testview.AdItem;
import com.ixderia.sgsdk.tgsdklib.testview.AdTestDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The start: does Unity's part (an activity in UnityPlayer.currentActivity) and calls the plug-in
 * as a game script would, printing what each call gives back. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws InterruptedException {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sends android.util.Log output to standard output so log lines from the plug-in print
        // next to the results.
        ShadowLog.stream = System.out;

        System.out.println("SDK.run(\"com.tencent.mm\") = " + SDK.run("com.tencent.mm"));
        System.out.println("SDK.canOpen(\"weixin://\") = " + SDK.canOpen("weixin://"));

        System.out.println("Alipay.init() = " + Alipay.init());
        Alipay.pay("app_id=1&biz_content={}", ok -> System.out.println("Alipay.pay callback: " + ok));
        // Gives the payment thread about 200 ms, idling the main looper so its posted callback can
        // print; unlike AlipayTest's deliver(), it does not wait for a result.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }

        // No WeChat app is installed under Robolectric, so init gives false here, as WechatTest
        // expects; login and pay are still called to show what they do then.
        System.out.println("Wechat.init(\"wx1\") = " + Wechat.init("wx1"));
        Wechat.login(code -> System.out.println("Wechat.login callback: " + code));
        System.out.println("Wechat.login: auth request handed to the WeChat api");
        // The order carries the same keys as WechatTest's ORDER; dropping one of them makes pay
        // report false at once.
        Wechat.pay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}",
                ok -> System.out.println("Wechat.pay callback: " + ok));
        System.out.println("Wechat.pay: pay request handed to the WeChat api");

        new AdTestDialog(UnityPlayer.currentActivity, "scene",
                Arrays.asList(new AdItem("alpha", true, true), new AdItem("beta", false, false))).show();
        // Shows only that the dialog opened; no row is tapped.
        System.out.println("AdTestDialog showing: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
