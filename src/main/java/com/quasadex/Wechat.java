/*
 * Wraps the Wechat SDK for login and payment. init() must run first, because login and pay send
 * through the api it creates. Login and pay each keep one pending callback slot, and a newer
 * request reports the older one as failed. CallLoginCallback and CallPayCallback take the SDK's
 * response, clear the slot, and report the result once.
 */
package com.quasadex;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Wechat {
    private static IWXAPI api;
    public static IWXAPI api() {
        return api;
    }

    /**
     * Returns false without registering when the app is not installed, but api is still assigned
     * in that case.
     */
    public static boolean init(String id) {
        boolean ok = true;

        api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, id, true);
        if (!api.isWXAppInstalled()) {
            ok = false;
        } else {
            api.registerApp(id);
        }
        return ok;
    }

    private static SDK.LoginCallback login;
    /**
     * The new callback takes the slot before the request is sent, so a response can only reach the
     * latest caller.
     */
    public static void login(SDK.LoginCallback callback) {
        SDK.LoginCallback old = login;
        login = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";

        api.sendReq(req);
        // A still pending login is superseded and reported without a code.
        if (old != null)
            old.result(null);
    }


    private static SDK.PayCallback pay;
    /**
     * Each of the seven keys must be present, because getString throws JSONException on a missing
     * key and the callback then gets false at once.
     */
    public static void pay(String order, SDK.PayCallback callback) {
        PayReq req = new PayReq();
        try {
            JSONTokener jsonTokener = new JSONTokener(order);
            JSONObject jsonObject  = (JSONObject)jsonTokener.nextValue();

            req.appId			= jsonObject.getString("appid");
            req.partnerId		= jsonObject.getString("partnerid");
            req.prepayId		= jsonObject.getString("prepayid");
            req.packageValue	= jsonObject.getString("package");
            req.nonceStr		= jsonObject.getString("noncestr");
            req.timeStamp		= jsonObject.getString("timestamp");
            req.sign			= jsonObject.getString("sign");
        } catch (JSONException e) {
            callback.result(false);
            return;
        }

        // Only a sent request takes the slot; an order that fails above is reported once and
        // leaves a pending payment in place.
        final SDK.PayCallback old = pay;
        pay = callback;
        api.sendReq(req);
        if (old != null)
            old.result(false);
    }

    /**
     * The slot is cleared before the callback runs, so a login started from inside the callback
     * keeps its own slot. The code is passed only on ERR_OK and is null otherwise.
     */
    public static void CallLoginCallback(SendAuth.Resp resp) {
        SDK.LoginCallback old = login;
        login = null;
        if (old != null) {
            String code = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK)
                code = resp.code;
            old.result(code);
        }
    }

    /**
     * Reports true only for ERR_OK; every other error code counts as failure.
     */
    public static void CallPayCallback(BaseResp resp) {
        SDK.PayCallback old = pay;
        pay = null;
        if (old != null)
            old.result(resp.errCode == BaseResp.ErrCode.ERR_OK);
    }
}
