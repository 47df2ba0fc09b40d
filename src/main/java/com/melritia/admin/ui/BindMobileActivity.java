/*
 * Lets the signed-in user attach a phone number and a password after proving the number with an
 * SMS code. Both actions, sending a code and submitting the bind, check the fields on the device
 * before any request is made. Each reply is parsed with Gson into an envelope where a code above 0
 * means failure and its message is shown. A successful code send starts a 60-second countdown that
 * keeps the send button disabled. A successful bind stores the returned user info and the entered
 * number, then closes the screen.
 */
package com.melritia.admin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.BaseActivity;
import com.melritia.admin.MainActivity;
import com.melritia.admin.R;
import com.melritia.admin.domain.PostMessage;
import com.melritia.admin.domain.UserInformation;
import com.melritia.admin.service.BaseService;

import java.lang.ref.WeakReference;

import unnamed.StringUtils;
import unnamed.CodeCountDownTimer;
import unnamed.CommonUtils;
import unnamed.SpHelper;
import unnamed.RequestBuilder;

/**
 * Binds a mobile number and password to the signed-in user after SMS verification. Both requests
 * go out through sendRequest with bindHandler, and replies are routed back by their "method" string.
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = BindMobileActivity.class.getSimpleName();
    /**
     * Kept apart from the values 1 and 2, which the handler reads as request outcomes, so the
     * delayed keyboard-hide message is never taken for a reply.
     */
    public static final int MSG_HIDE_KEYBOARD = 1001;
    public static final int REQUEST_CODE_FINISH = 1002;
    public static final int REQUEST_CODE_EXTRA = 1003;
    public EditText mobileEditText;
    public EditText codeEditText;
    public EditText passwordEditText;
    public TextView sendSmsButton;
    public CheckBox passwordCheckBox;
    public CodeCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseService.register(this, TAG);
        setContentView(R.layout.activity_bind);
        mobileEditText = (EditText) findViewById(R.id.mobile_et);
        codeEditText = (EditText) findViewById(R.id.code_et);
        passwordEditText = (EditText) findViewById(R.id.password_et);
        sendSmsButton = (TextView) findViewById(R.id.login_sms_send);
        passwordCheckBox = (CheckBox) findViewById(R.id.item_password_cb);

        findViewById(R.id.send_bt).setOnClickListener(this);
        passwordCheckBox.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it again;
                // postInvalidate asks the field to redraw with the new transformation.
                if (isChecked) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEditText.postInvalidate();
            }
        });

        passwordEditText.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Submits from the keyboard on the Done action, or on a hardware Enter key that arrives with
     * an unspecified action id. Returning true consumes the event, and any other action is left to
     * the default handling.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submitBindMobile();
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void initActionBar() {
        super.initActionBar();
        if (!isPad()) {
            getCustomActionBar().setDisplayHomeAsUpEnabled(true);
            getCustomActionBar().setTitle(R.string.mobile_mode_bind);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A tap that CommonUtils.isRapidClick reports as a repeat is consumed with true and does
        // nothing else.
        if (CommonUtils.isRapidClick()) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the up arrow first clears the user info held by app, then goes
                // back.
                app.clearUserInfo();
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever resultCode the child screen returns, this screen reports RESULT_OK with an
        // empty Intent and closes.
        if (requestCode == REQUEST_CODE_FINISH) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The resend countdown runs on while the user reads the code elsewhere, and stops with the
        // screen. The timer stays null until the first SMS has been sent successfully.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_sms_send:
                requestSmsCode();
                break;
            case R.id.send_bt:
                submitBindMobile();
                break;
        }
    }

    /**
     * The spinner is dismissed first so it goes away on every outcome; a blank reply then ends
     * here with nothing shown.
     */
    private void processBindInfo(String val) {
        dismissProgress();
        if (StringUtils.isBlank(val)) {
            return;
        }
        final Gson gson = new Gson();
        UserInformation information = gson.fromJson(val, new TypeToken<UserInformation>() {
        }.getType());
        // Any code above 0 is a failure: its message is shown and the screen stays open. A code of
        // 0 or below counts as success.
        if (information.getCode() > 0) {
            showToast(information.getMessage());
            return;
        }
        // On success the returned value becomes the stored user info and the entered number is
        // saved under the "accounts" key. onUserInfoUpdated runs before the screen finishes.
        app.saveUserInfo(information.getValue());
        SpHelper.putValue("accounts", mobileEditText.getText().toString());
        onUserInfoUpdated();
        Intent intent = new Intent();
        intent.setClass(BindMobileActivity.this, MainActivity.class);
        finish();
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast, so nothing
     * is sent until all of them pass.
     */
    private void submitBindMobile() {
        final String mobileText = mobileEditText.getText().toString();
        // Either a phone number or an email passes this check.
        if (!StringUtils.isPhoneOrEmail(mobileText)) {
            showToastResId(R.string.mobile_code_error_mobile_format);
            return;
        }
        final String codeText = codeEditText.getText().toString();
        // The code must be at least 4 characters long; no upper limit is checked.
        if (codeText.length() < 4) {
            showToastResId(R.string.mobile_code_error_code);
            return;
        }
        final String passwordText = passwordEditText.getText().toString();
        // Lengths 4 to 20 inclusive pass, so 3 or 21 characters are rejected.
        if (passwordText.length() < 4 || passwordText.length() > 20) {
            showToastResId(R.string.mobile_code_error_password_length);
            return;
        }

        // The keyboard is hidden 100 ms later through the handler, after the progress dialog below
        // has been shown.
        bindHandler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, 100);
        showProgress();
        // The body is a run of JSON members with no surrounding braces, handed to
        // RequestBuilder.build. userId is left unquoted, and each user-typed value goes through
        // escapeJson.
        String requestBody = "\"userId\":" + app.getLoginUserId() +
                ",\"mobile\":\"" + escapeJson(mobileText) + "\"" +
                ",\"sms_code\":\"" + escapeJson(codeText) + "\"" +
                ",\"password\":\"" + escapeJson(passwordText) + "\"";
        sendRequest(bindHandler, "user/api/user/bindMobile", RequestBuilder.build(this, requestBody));
    }

    /**
     * Unlike submitting, sending a code accepts only a phone number. The send button stays
     * disabled until the request or its reply fails or the countdown ends.
     */
    private void requestSmsCode() {
        final String mobileText = mobileEditText.getText().toString();
        if (!StringUtils.isPhone(mobileText)) {
            showToastResId(R.string.mobile_code_error_mobile_format);
            return;
        }
        showProgress();
        // Disabled before the request goes out, so repeated taps cannot ask for more codes while
        // one is pending.
        sendSmsButton.setEnabled(false);
        String requestBody = "\"mobile\":\"" + escapeJson(mobileText) + "\"" +
                ",\"sms_type\":\"sms_bind\"";
        sendRequest(bindHandler, "user/api/sms/send", RequestBuilder.build(this, requestBody));
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        String quoted = new Gson().toJson(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Created together with the activity, and it keeps only a weak reference to it.
     */
    public final BindMobileHandler bindHandler = new BindMobileHandler(this);

    /**
     * Because the class is static and holds the activity weakly, a reply that arrives after the
     * activity has been collected is dropped. The handler does not keep the activity in memory.
     */
    public static class BindMobileHandler extends Handler {
        public final WeakReference<BindMobileActivity> activityRef;

        public BindMobileHandler(BindMobileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindMobileActivity activity = activityRef.get();
            if (activity != null) {
                Bundle data;
                switch (msg.what) {
                    case 1://连接上数据
                        data = msg.getData();
                        // method defaults to "" so the equals checks work when the key is missing.
                        // A reply for any other method is ignored.
                        String method = data.getString("method", "");
                        String handlerData = data.getString("data");
                        if (method.equals("user/api/user/bindMobile")) {
                            handleBindResultFromHandler(activity, handlerData);
                        } else if (method.equals("user/api/sms/send")) {
                            activity.processSmsSendInfo(handlerData);
                        }
                        break;
                    // The toast falls back to the network_error string when the message has no
                    // error entry.
                    case 2://网络异常
                        data = msg.getData();
                        showErrorFromHandler(activity, data.getString("error", activity.getString(R.string.network_error)));
                        hideLoadingFromHandler(activity);
                        // As after an error reply, a code can be asked for again.
                        if ("user/api/sms/send".equals(data.getString("method"))) {
                            activity.sendSmsButton.setEnabled(true);
                        }
                        break;
                    case MSG_HIDE_KEYBOARD:
                        activity.hideKeyboard();
                        break;
                    case MSG_DISMISS_PROGRESS:
                        hideLoadingFromHandler(activity);
                        break;
                }
            }
        }
    }

    /**
     * These static helpers let handleMessage call into the activity it has just checked for null.
     */
    private static void handleBindResultFromHandler(BindMobileActivity activity, String data) {
        activity.processBindInfo(data);
    }

    private static void showErrorFromHandler(BindMobileActivity activity, String data) {
        activity.showToast(data);
    }

    private static void hideLoadingFromHandler(BindMobileActivity activity) {
        activity.dismissProgress();
    }

    /**
     * Public so the static handler can reach it. A blank reply or a code above 0 re-enables the
     * send button so another code can be requested.
     */
    public void processSmsSendInfo(String val) {
        dismissProgress();
        if (StringUtils.isBlank(val)) {
            sendSmsButton.setEnabled(true);
            return;
        }
        final Gson gson = new Gson();
        PostMessage information = gson.fromJson(val, new TypeToken<PostMessage>() {
        }.getType());
        if (information.getCode() > 0) {
            showToast(information.getMessage());
            sendSmsButton.setEnabled(true);
        } else {
            showToastResId(R.string.mobile_code_send_ok);
            // Counts down 60 000 ms in 1000 ms ticks. onTick shows the whole seconds left, so 59
            // 500 ms shows as 59 by integer division.
            countDownTimer = new CodeCountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished, int percent) {
                    sendSmsButton.setText(getString(R.string.mobile_code_send_again, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Only here, at the end of the countdown, does the button become usable again
                    // with its original label.
                    sendSmsButton.setEnabled(true);
                    sendSmsButton.setText(R.string.mobile_code_send);
                }
            };
            countDownTimer.start();
        }
    }


}
