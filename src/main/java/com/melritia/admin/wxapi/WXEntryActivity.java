/*
 * Plays two roles depending on how it is started: with the login extra it sends the authorization
 * request, and otherwise it treats the incoming intent as an answer. Answers arrive either through
 * the SDK's handleIntent, which calls back onResp, or as an intent flagged with
 * WeChatSignInStandIn.ANSWER, whose extras are read into a SendAuth.Resp directly. A successful
 * answer passes its code to loginWithWeChat. Every other path ends the screen, and so do the toast
 * and the user-info update that follow the login attempt.
 */
package com.melritia.admin.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.melritia.admin.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppConstants;

/**
 * WeChat sign-in: started with "login", it asks WeChat for an authorization code (its stand-in
 * where WeChat isn't installed); the answer comes back to this screen, and the code signs the user
 * in through loginWithWeChat.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, false);
        // The app id must be registered before sendReq can reach WeChat.
        api.registerApp(AppConstants.WX_APP_ID);
        if (getIntent().getBooleanExtra("login", false)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = AppConstants.APP_NAME;
            if (api.isWXAppInstalled()) {
                api.sendReq(req);
            } else {
                // no WeChat on this device: its sign-in stand-in answers
                WeChatSignInStandIn.authorize(this, req);
            }
        } else {
            handle(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs when this instance is reused. Storing the new intent keeps getIntent in
        // step with the answer being handled.
        setIntent(intent);
        handle(intent);
    }

    public void handle(Intent intent) {
        if (intent.getBooleanExtra(WeChatSignInStandIn.ANSWER, false)) {
            onResp(new SendAuth.Resp(intent.getExtras()));
        } else {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an authorization answer with ERR_OK signs in; cancellation, denial or any other
        // response type just closes the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginWithWeChat(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    /** A refused sign-in or a failed request is told with a toast; then this screen closes too. */
    @Override
    public void showToast(String msg) {
        super.showToast(msg);
        finish();
    }

    @Override
    public void onUserInfoUpdated() {
        super.onUserInfoUpdated();
        finish();
    }
}
