/*
 * Tests Wechat login and pay by starting the entry activities the way WeChat does and then passing
 * them answers built by hand, since no WeChat app runs under Robolectric. Each loop makes a
 * request and then answers it, so the callback registered last is the one that gets the answer.
 */
package com.quasadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quasadex.wxapi.WXEntryActivity;
import com.quasadex.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";

    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the entry activity the way WeChat does, by its name under the app's package. */
    private <T extends Activity> T answer(Class<T> type) {
        Context app = UnityPlayer.currentActivity.getApplicationContext();
        // Names the activity from the app's package plus ".wxapi.": a package "com.example" gives
        // "com.example.wxapi.WXEntryActivity".
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi." + type.getSimpleName());
        // Android lets another app start an activity only if it is exported, so the manifest entry
        // must stay exported for WeChat to reach it.
        assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        T activity = Robolectric.buildActivity(type, intent).create().get();
        // onCreate must finish the activity so nothing stays on screen; the instance is still
        // returned so tests can call onResp on it directly.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void initWithoutWechatGivesFalse() {
        assertFalse(Wechat.init("wx1"));
    }

    @Test
    public void loginDeliversTheCodeOnlyOnOk() {
        Wechat.init("wx1");
        WXEntryActivity entry = answer(WXEntryActivity.class);
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            Wechat.login(results::add);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            resp.code = "code" + errCode;
            entry.onResp(resp);
        }
        Wechat.login(results::add);
        Wechat.login(code -> { });
        // ERR_OK passes the code, ERR_AUTH_DENIED passes null, and the third login gets null when
        // the fourth replaces it, so a pending login is answered with null once superseded.
        assertEquals(Arrays.asList("code0", null, null), results);
    }

    @Test
    public void payReportsAMissingKeyAtOnceAndTrueOnlyOnOk() {
        Wechat.init("wx1");
        // Renaming "sign" removes a required key, so pay answers false at once, before any answer
        // comes back from WeChat.
        Wechat.pay(ORDER.replace("\"sign\"", "\"signature\""), results::add);
        assertEquals(List.of(false), results);
        WXPayEntryActivity entry = answer(WXPayEntryActivity.class);
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            Wechat.pay(ORDER, results::add);
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            entry.onResp(resp);
        }
        // false for the missing key, true for ERR_OK, false for ERR_USER_CANCEL.
        assertEquals(List.of(false, true, false), results);
    }
}
