/*
 * Reuses WXEntryActivity's onCreate to read WeChat's intent, but passes every answer to
 * Wechat.CallPayCallback without a cast.
 */
package com.quasadex.wxapi;

import com.quasadex.Wechat;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat starts this activity with its answer to a payment; it hands the answer on and shows
 * nothing.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        Wechat.CallPayCallback(resp);
    }
}
