/*
 * Opens the pay dialog in a plain activity, as the base activity would for a PayRequestEvent. It
 * then pays by member card, coupon, free amount, scanner-gun keys and camera scan, checking the
 * dialog's texts and the orders, cards and coupons in backend.state. The static helpers are shared
 * with other fragment tests: showPayDialog builds the dialog, waitLong waits while advancing the
 * main looper's clock, and text reads a TextView. Order polls run as delayed looper tasks, so the
 * payment results are awaited with waitLong.
 */
package com.melritia.admin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.StartTest;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.ui.PayScannerActivity;
import com.mylhyl.zxing.scanner.ScannerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AppConstants;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;
import unnamed.QrCodeEncoder;
import unnamed.SearchMemberResultEvent;

/** The pay dialog as the workbench shows it for a PayRequestEvent, against the backend stand-in. */
public class PayDialogFragmentTest extends BackendTest {

    /**
     * Gson builds the member from a JSON literal. The mobile is 1390000000 followed by the id, so
     * id 1 gives 13900000001, as the header text shows. The name is pasted in without escaping, so
     * it must contain no quote.
     */
    public static MemberInfo member(int id, int userId, String name) {
        return new Gson().fromJson("{\"id\":" + id + ",\"userId\":" + userId + ",\"username\":\"" + name + "\",\"mobile\":\"1390000000" + id + "\"}", MemberInfo.class);
    }

    /** What BaseActivity.showPayDialog does with the request, in a plain activity. */
    public PayDialogFragment show(PayRequestEvent event) {
        signIn();
        return showPayDialog(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), event);
    }

    /** What BaseActivity.showPayDialog does with the request, in that activity. */
    public static PayDialogFragment showPayDialog(AppCompatActivity activity, PayRequestEvent event) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // On the back stack, so the back key removes the dialog again.
        ft.addToBackStack(null);
        PayDialogFragment dialog = PayDialogFragment.newInstance(event.getTargetType(), event.getTargetId(), event.getMember(), event.getDataJson(),
                event.getAmount(), event.getPaymentTypes(), event.getCardType(), event.getNote(), event.getCardId());
        dialog.show(ft, "PayDialogFragment");
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    /** The table's order as TableUserRelationDialogFragment asks for it: 2 hours at 25 and 2 waters at 5. */
    public PayDialogFragment showTableOrder(MemberInfo member) {
        // 60 comes from 2 × 25 plus 2 × 5. The final "1" is the card type, which limits the card
        // list.
        return show(new PayRequestEvent("table", "3", member, "\"type\":\"origin\"", 60f, AppConstants.PAYMENT_TYPES_ALL, "1"));
    }

    /** Waits with the clock moving on, so layout passes and the delayed order polls run too. */
    public static void waitLong(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first moves the main looper on by 200 ms, running the posted and delayed
            // tasks that fall due in that span.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Assumes each array is kept in id order starting at 1.
     */
    public JsonObject stored(String key, int id) {
        return backend.state.getAsJsonArray(key).get(id - 1).getAsJsonObject();
    }

    public static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void memberFromSearchPaysByCard() {
        PayDialogFragment dialog = showTableOrder(null);
        // With no member yet, the header shows the prompt to pick one.
        assertEquals("点击选择会员", text(dialog.userNameView));
        // the member search dialog hands the chosen member on
        EventBus.getDefault().post(new SearchMemberResultEvent(member(2, 102, "李四")));
        dialog.paymentSpinner.setSelection(2); // 会员卡; the card type "1" lists the stored-value card only
        waitLong(() -> dialog.selectedCard != null);
        // another member chosen: that member's card is the one offered
        EventBus.getDefault().post(new SearchMemberResultEvent(member(1, 101, "张三")));
        // Member id 1 gives the mobile 13900000001.
        assertEquals("会员：张三（13900000001）", text(dialog.userNameView));
        // The card list reloads for the new member. Waiting for card id 1 avoids passing on the
        // previous member's card, which is still selected.
        waitLong(() -> dialog.selectedCard != null && dialog.selectedCard.getId() == 1);
        assertEquals("【储值卡】金卡（余额 ¥500.00）", text((TextView) dialog.cardSpinner.getSelectedView()));
        dialog.submitButton.performClick();
        waitLong(() -> text(dialog.resultTextView).equals("支付成功"));

        dialog.resultOkButton.performClick();
        // Status 1 marks the order as paid.
        assertEquals(1, lastEvent(PaySuccessEvent.class).getOrder().getStatus());
        // Card 1 showed 500.00 before payment, and the 60 order leaves 440.
        assertEquals(440f, stored("cards", 1).get("balance").getAsFloat(), 0.001);
        assertEquals("card", stored("orders", 1).get("payment").getAsString());
        assertEquals("\"type\":\"origin\"", dialog.dataJson); // each request sent its card alone
    }

    @Test
    public void presetCardIsTheOneOffered() {
        // the card type "0" lists all of 张三's cards; the request names the second, his count card
        PayDialogFragment dialog = show(new PayRequestEvent("table", "3", member(1, 101, "张三"), "\"type\":\"origin\"", 60f,
                AppConstants.PAYMENT_TYPES_ALL, "0", null, 2));
        dialog.paymentSpinner.setSelection(2);
        waitLong(() -> dialog.selectedCard != null);
        // Although card type "0" lists every card, the card named in the request is the only entry
        // offered.
        assertEquals(1, dialog.cardSpinner.getCount());
        assertEquals("【计次卡】十次卡（剩余 10 次）", text((TextView) dialog.cardSpinner.getSelectedView()));
        dialog.submitButton.performClick();
        waitLong(() -> text(dialog.resultTextView).equals("支付成功"));
        // The count card goes from 10 uses to 9 after one payment.
        assertEquals(9f, stored("cards", 2).get("balance").getAsFloat(), 0.001);
    }

    @Test
    public void couponLowersCashPayment() {
        PayDialogFragment dialog = showTableOrder(member(1, 101, "张三"));
        waitLong(() -> dialog.couponSpinner.getAdapter() != null);
        // 每满 50 减 10 and 8 折 are usable on 60, the 200-threshold coupon is not
        assertEquals(3, dialog.couponSpinner.getAdapter().getCount());
        dialog.paymentSpinner.setSelection(3); // 现金
        dialog.couponSpinner.setSelection(1);
        // Coupon 1 takes 10 off for each full 50. 60 holds one 50, so the total becomes 50.
        waitLong(() -> text(dialog.submitButton).equals("收款 ¥50.00"));
        dialog.couponSpinner.setSelection(0); // no coupon after all
        // Removing the coupon brings the total back to the full 60, so totals are worked out from
        // the base amount each time rather than piling up.
        waitLong(() -> text(dialog.submitButton).equals("收款 ¥60.00"));
        dialog.couponSpinner.setSelection(1);
        waitLong(() -> text(dialog.submitButton).equals("收款 ¥50.00"));

        dialog.submitButton.performClick();
        waitLong(() -> text(dialog.resultTextView).equals("支付成功"));
        assertEquals(50f, stored("orders", 1).get("amount").getAsFloat(), 0.001);
        // The coupon that was used is stored with status 1.
        assertEquals(1, stored("coupons", 1).get("status").getAsInt());
    }

    @Test
    public void freeAmountIsDiscountedFromWhatWasTyped() {
        // what the cashier keypad asks for ¥100
        PayDialogFragment dialog = show(new PayRequestEvent("", "", null, "", 100f, AppConstants.PAYMENT_TYPES_WECHAT, "", ""));
        waitLong(() -> text(dialog.submitButton).equals("收款 ¥100.00"));
        settle(); // the opening previews have landed: a late one would undo the discount
        dialog.discountEdit.setText("9");
        // A discount of 9 gives 100 × 0.9 = 90. The 8 below is also applied to the typed 100,
        // giving 80, not 72.
        waitLong(() -> text(dialog.submitButton).equals("收款 ¥90.00"));
        dialog.discountEdit.setText("8");
        waitLong(() -> text(dialog.submitButton).equals("收款 ¥80.00"));
        scan(dialog, "134567890123456789");
        waitLong(() -> text(dialog.resultTextView).equals("支付成功"));
        // The free-amount payment is stored as a new order with id 6.
        assertEquals(80f, stored("orders", 6).get("amount").getAsFloat(), 0.001);
    }

    /** The customer's pay code, read by the scanner gun as keys into the dialog. */
    public static void scan(PayDialogFragment dialog, String code) {
        // A newline is appended so that the code ends with ENTER. Only digits map correctly: '7'
        // becomes KEYCODE_0 + 7, which is KEYCODE_7, because the digit keycodes are consecutive.
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            // Each key is sent as a down event and then an up event to the dialog window's decor
            // view, the way keys from a hardware device arrive.
            dialog.getDialog().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            dialog.getDialog().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    @Test
    public void payCodeFromScannerGunSettlesWhenPolled() {
        PayDialogFragment dialog = showTableOrder(member(1, 101, "张三"));
        waitLong(() -> dialog.couponList != null); // 微信支付 is the first payment

        scan(dialog, "134567890123456789");
        waitLong(() -> text(dialog.resultTextView).equals("支付成功"));
        // The scanned code is stored on the order as its authCode.
        assertEquals("134567890123456789", stored("orders", 1).get("authCode").getAsString());

        dialog.resultOkButton.performClick();
        // The order is recorded as paid by WeChat.
        assertEquals("wxpay", lastEvent(PaySuccessEvent.class).getOrder().getPayment());
    }

    @Test
    public void onlinePaymentCancelledBeforeItsOrderCameIsTakenAgainOnTheScanScreen() {
        PayDialogFragment dialog = showTableOrder(member(1, 101, "张三"));
        waitLong(() -> dialog.couponList != null); // 微信支付 is the first payment
        scan(dialog, "134567890123456789");
        dialog.resultOkButton.performClick(); // 取消, before the order's reply came
        // Cancelling hides the result panel at once.
        assertEquals(View.GONE, dialog.resultLayout.getVisibility());
        // Lets the late reply to the first scan arrive before the second attempt.
        settle();

        dialog.submitButton.performClick();
        // the scan screen stays up while the customer pays
        assertEquals(View.VISIBLE, dialog.loadingLayout.getVisibility());
        waitLong(() -> text(dialog.resultTextView).equals("支付成功"));
        assertEquals(View.GONE, dialog.loadingLayout.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
    public void payCodeFromTheCameraPays() throws Exception {
        PayDialogFragment dialog = showTableOrder(member(1, 101, "张三"));
        waitLong(() -> dialog.couponList != null);
        dialog.getView().findViewById(R.id.pay_camera).performClick();
        // Robolectric records a started activity instead of running it, so the intent is captured
        // here and launched by hand below.
        Intent scan = shadowOf(dialog.getActivity()).getNextStartedActivity();

        // the customer's pay code in front of the camera: the picture its stand-in sees
        Bitmap code = new QrCodeEncoder.Builder(dialog.getActivity()).content("134567890123456789").build().encode();
        File frame = new File(dialog.getActivity().getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scanner view reads its camera frame from the file named in this property, which now
        // holds the encoded pay code as a PNG.
        System.setProperty(ScannerView.CAMERA_PROPERTY, frame.getPath());
        // The permission is granted first, so the scanner starts scanning without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PayScannerActivity scanner = StartTest.launch(PayScannerActivity.class, scan);
        // The scanner finishes once it has read a code.
        waitLong(scanner::isFinishing);
        // The property is cleared so that later tests do not scan the same frame.
        System.clearProperty(ScannerView.CAMERA_PROPERTY);

        waitLong(() -> text(dialog.resultTextView).equals("支付成功"));
        assertEquals("134567890123456789", stored("orders", 1).get("authCode").getAsString());
    }

    @Test
    public void refusedCameraPermissionIsTold() {
        signIn();
        PayScannerActivity scanner = StartTest.launch(PayScannerActivity.class, new Intent());
        // Launching without the permission makes the scanner ask for the camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机权限才能扫码", ShadowToast.getTextOfLatestToast());
        // With the permission refused, the scanner view never starts scanning.
        assertFalse(scanner.scannerView.scanning);
        scanner.onWindowFocusChanged(true); // the focus back as the system's dialog closes asks no more
        // The same request object means no second permission request was made.
        assertSame(asked, shadowOf(scanner).getLastRequestedPermission());
    }

    @Test
    public void cardShortOfMoneyShowsFailureAndRetry() {
        PayDialogFragment dialog = showTableOrder(member(2, 102, "李四"));
        waitLong(() -> dialog.couponList != null);
        dialog.paymentSpinner.setSelection(2);
        waitLong(() -> dialog.selectedCard != null);

        dialog.submitButton.performClick();
        // 李四's card cannot cover 60, so the payment fails and the reason is shown.
        waitLong(() -> text(dialog.resultTextView).equals("支付失败：会员卡余额不足"));
        assertEquals("重试", text(dialog.resultOkButton));
        // Retry only hides the result panel; it does not resubmit.
        dialog.resultOkButton.performClick();
        assertEquals(View.GONE, dialog.resultLayout.getVisibility());
        // Card 3 keeps its balance of 20, and order 1 stays at status 0, unpaid.
        assertEquals(20f, stored("cards", 3).get("balance").getAsFloat(), 0.001);
        assertEquals(0, stored("orders", 1).get("status").getAsInt());
    }
}
