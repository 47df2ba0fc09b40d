/*
 * Stand-in for WeChat's sign-in (the WeChat app and its authorization, which can't be had here):
 * asked to authorize, it hands back an authorization code through WXEntryActivity, the way WeChat
 * answers. The code stands for the WeChat account signed in on this device, named by the setting
 * melritia.wechat, as a real code stands for it at WeChat's server.
 */
package com.melritia.admin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WeChatSignInStandIn {

    public static final String ANSWER = "wechat_stand_in_answer";

    public static void authorize(Activity from, SendAuth.Req req) {
        SendAuth.Resp resp = new SendAuth.Resp();
        String account = System.getProperty("melritia.wechat", "");
        // Unlike WeChat's opaque code, this code is made on the device and starts with the
        // account's name.
        resp.errCode = account.isEmpty() ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.state = req.state;
        resp.code = account + ":" + UUID.randomUUID();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        from.startActivity(new Intent(from, WXEntryActivity.class).putExtras(answer).putExtra(ANSWER, true)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
