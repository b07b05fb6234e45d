/*
 * Takes WeChat's answer in a blank activity. onCreate hands the intent to the api from
 * Wechat.api(), with this activity as the handler that onReq or onResp are sent to, and then
 * finishes at once.
 */
package com.quasadex.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quasadex.Wechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its answer to a login; it hands the answer on and shows
 * nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Wechat.api().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Casts to SendAuth.Resp, the login answer type; WXPayEntryActivity overrides this method,
        // so payment answers take the other path and never reach this cast.
        Wechat.CallLoginCallback((SendAuth.Resp) resp);
    }
}
