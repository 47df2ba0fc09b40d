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
 * WeChat sign-in: started with "login", it asks WeChat for an authorization code; WeChat answers
 * through this screen, and the code signs the user in through loginWithWeChat.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, false);
        api.registerApp(AppConstants.WX_APP_ID);
        if (getIntent().getBooleanExtra("login", false)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = AppConstants.APP_NAME;
            if (!api.sendReq(req)) {
                showToastResId(com.melritia.admin.R.string.login_wechat_missing);
                finish();
            }
        } else {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginWithWeChat(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
