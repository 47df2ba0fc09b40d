package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.member;
import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.text;
import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppConstants;
import unnamed.PayCodeEvent;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;

/** Nothing starts the center pay dialog yet, so it is shown straight from its newInstance. */
public class PayDialogCenterFragmentTest extends BackendTest {

    @Test
    public void wechatCodeIsShownThenPaidOnPoll() {
        signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PayRequestEvent event = new PayRequestEvent("table", "3", member(1, 101, "张三"), "\"type\":\"origin\"", 60f,
                AppConstants.PAYMENT_TYPES_WECHAT_ALIPAY, "1");
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        PayDialogCenterFragment dialog = PayDialogCenterFragment.newInstance(event.getTargetType(), event.getTargetId(), event.getMember(),
                event.getDataJson(), event.getAmount(), event.getPaymentTypes(), event.getCardType(), event.getNote(), event.getCardId());
        dialog.show(ft, "PayDialogCenterFragment");
        waitLong(() -> dialog.couponInfoList != null);

        dialog.submitButton.performClick(); // 微信支付: the order waits for the customer, who may still cancel
        assertEquals("正在支付…", text(dialog.resultText));
        assertEquals("取消", text(dialog.resultOkButton));
        waitLong(() -> lastEvent(PayCodeEvent.class) != null && lastEvent(PayCodeEvent.class).getQrCode() != null);
        assertEquals("weixin://wxpay/bizpayurl?pr=SN1000001", lastEvent(PayCodeEvent.class).getQrCode());

        waitLong(() -> text(dialog.resultText).equals("支付成功"));
        dialog.resultOkButton.performClick();
        JsonObject order = backend.state.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(order.get("sn").getAsString(), lastEvent(PaySuccessEvent.class).getOrder().getSn());
    }
}
