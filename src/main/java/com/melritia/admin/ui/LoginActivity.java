/*
 * Runs the login screen, which signs in with a phone number or email plus either a password or an
 * SMS code. It can also ask the server to text that code, or start WXEntryActivity with a login
 * flag. Input is checked locally, a JSON fragment is built and passed with loginHandler to
 * sendRequest, and the replies come back to LoginHandler. LoginHandler routes each reply by its
 * method name to processLoginInfo or processSmsSendInfo. The loginType field decides which
 * controls are shown and which login method both the button and the keyboard's done key call. A
 * successful login, a logged-in state found on resume, or a REQUEST_LOGIN result ends the screen
 * with RESULT_OK.
 */
package com.melritia.admin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.BaseActivity;
import com.melritia.admin.MainActivity;
import com.melritia.admin.R;
import com.melritia.admin.domain.PostMessage;
import com.melritia.admin.domain.UserInformation;
import com.melritia.admin.service.BaseService;
import com.melritia.admin.wxapi.WXEntryActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import unnamed.StringUtils;
import unnamed.CodeCountDownTimer;
import unnamed.CommonUtils;
import unnamed.SpHelper;
import unnamed.RequestBuilder;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = LoginActivity.class.getSimpleName();

	public static final int MSG_HIDE_KEYBOARD = 1001;
	public static final int REQUEST_LOGIN = 1002;

	public static final int REQUEST_CODE_THIRD = 1003;
	public EditText mobileEdit, passwordEdit;
	public LinearLayout loginLayout;
	public TextView versionText, smsSendText, loginTypeText;
	public CheckBox passwordCheckBox;
	public Button sendButton;
	public CodeCountDownTimer countDownTimer;
	/**
	 * 1 means password login and 2 means SMS-code login. The login_type_change click flips between
	 * only these two values, and the login checks treat any value other than 1 as SMS login.
	 */
	public int loginType = 1;

	/**
	 * Lets the keyboard's done action, or Enter with no action set, submit the same login as the
	 * send button. It returns true only in those cases, so other editor actions keep their default
	 * handling.
	 */
	public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				handled = true;
				if (loginType == 1) {
					loginWithPassword();
				} else {
					loginWithSms();
				}
			}
			return handled;
		}
	};

	// Escapes a value placed inside a JSON string literal
	private static String escapeJson(String value) {
		// Backslashes must be doubled first, so that the quote step escapes only the quotes. For
		// example, a"b becomes a\"b. In the other order, the backslash added before the quote
		// would be doubled too, giving a\\"b, and the quote would end the JSON string early.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Requires a phone number or email and a password of 4 to 20 characters inclusive; 3 or 21
	 * characters stops with a toast. It then posts username and password to login_check.
	 */
	private void loginWithPassword() {
		String mobile = mobileEdit.getText().toString();
		if (!StringUtils.isPhoneOrEmail(mobile)) {
			showToastResId(R.string.mobile_code_error_mobile_format);
			return;
		}

		String password = passwordEdit.getText().toString();
		if (password.length() < 4 || password.length() > 20) {
			showToastResId(R.string.mobile_code_error_password_length);
			return;
		}
		// MSG_HIDE_KEYBOARD only hides the keyboard, 100 ms from now. The progress indicator is
		// dismissed when the response is processed.
		loginHandler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, 100);
		showProgress();
		// Only the key-value pairs are built here, without enclosing braces; this fragment is what
		// RequestBuilder.build receives.
		String data = "\"username\":\"" + escapeJson(mobile) + "\",\"password\":\"" + escapeJson(password) + "\"";
		sendRequest(loginHandler, "user/api/login/login_check", RequestBuilder.build(LoginActivity.this, data));
	}

	/**
	 * Follows the loginWithPassword flow but sends the input as sms_code to the same login_check
	 * method. The code needs at least 4 characters and has no upper limit here.
	 */
	private void loginWithSms() {
		String mobile = mobileEdit.getText().toString();
		if (!StringUtils.isPhoneOrEmail(mobile)) {
			showToastResId(R.string.mobile_code_error_mobile_format);
			return;
		}

		String password = passwordEdit.getText().toString();
		if (password.length() < 4) {
			showToastResId(R.string.mobile_code_error_code);
			return;
		}
		loginHandler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, 100);
		showProgress();
		String data = "\"username\":\"" + escapeJson(mobile) + "\",\"sms_code\":\"" + escapeJson(password) + "\"";
		sendRequest(loginHandler, "user/api/login/login_check", RequestBuilder.build(LoginActivity.this, data));
	}

	/**
	 * Unlike the two login methods, this accepts only a phone number, checked with
	 * StringUtils.isPhone, since the code is sent by SMS.
	 */
	private void sendSmsCode() {
		String mobile = mobileEdit.getText().toString();
		if (!StringUtils.isPhone(mobile)) {
			showToastResId(R.string.mobile_code_error_mobile_format);
			return;
		}
		showProgress();
		// Stays disabled until a failed request or a blank or error reply re-enables it, or
		// until the countdown finishes.
		smsSendText.setEnabled(false);
		String data = "\"mobile\":\"" + mobile + "\",\"sms_type\":\"sms_registration\"";
		sendRequest(loginHandler, "user/api/sms/send", RequestBuilder.build(LoginActivity.this, data));
	}


	/**
	 * The dialog's Handler stores the user's consent: msg.what of 1 stores true, and any other
	 * value stores false. The app_privacy flag is set in both branches, so onCreate stops showing
	 * the dialog once any answer has been given.
	 */
	private void showPrivacyPolicy() {
		CommonUtils.showDialog(this,
				"隐私政策提示",
				"根据相关法律法规要求，我们更新完善了<a href='https://m.shop.example/content/user_protocol'>《用户协议》</a>和<a href='https://m.shop.example/content/privacy_protocol'>《隐私政策》</a>，建议您继续使用前先仔细阅读相关内容。<br><br>如果您后续要继续查看，可以到登录页面查看链接。",
				null, 2,
				getResources().getString(R.string.button_agree),
				getResources().getString(R.string.button_deny),
				new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						if (msg.what == 1) {
							SpHelper.putValue("com.melritia.admin.app_privacy_aggree", true);
							showProgress();
						} else {
							SpHelper.putValue("com.melritia.admin.app_privacy_aggree", false);
						}
						SpHelper.putValue("com.melritia.admin.app_privacy", true);
					}
				});
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		if (!isPad()) {
			getCustomActionBar().setDisplayHomeAsUpEnabled(true);
			getCustomActionBar().setTitle(R.string.mobile_code_login);
		}
	}

	@Override
	public void onUserInfoUpdated() {
		super.onUserInfoUpdated();

		if (app.isLoggedIn()) {
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_LOGIN:
				setResult(RESULT_OK, new Intent());
				finish();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_bt:
				if (loginType == 1) {
					loginWithPassword();
				} else {
					loginWithSms();
				}
				break;
			// Switching modes clears the field and swaps its hint and input type. SMS mode hides
			// the checkbox but checks it, so its listener shows the digits in plain text. Password
			// mode unchecks it, which masks the field again.
			case R.id.login_type_change:
				if (loginType == 1) {
					loginType = 2;
					passwordCheckBox.setVisibility(View.GONE);
					passwordCheckBox.setChecked(true);
					smsSendText.setVisibility(View.VISIBLE);
					loginTypeText.setText(R.string.mobile_code_login_txt);
					passwordEdit.setText("");
					passwordEdit.setHint(R.string.mobile_code_error_code_empty);
					passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					sendButton.setText(R.string.mobile_code_login_sms_txt);
				} else {
					loginType = 1;
					passwordCheckBox.setVisibility(View.VISIBLE);
					passwordCheckBox.setChecked(false);
					smsSendText.setVisibility(View.GONE);
					loginTypeText.setText(R.string.mobile_code_login_sms_txt);
					passwordEdit.setText("");
					passwordEdit.setHint(R.string.mobile_code_error_password_empty);
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					sendButton.setText(R.string.mobile_code_login_txt);
				}
				break;
			case R.id.login_sms_send:
				sendSmsCode();
				break;
			case R.id.privacy_tx:
				Intent it = new Intent(this, WebViewActivity.class);
				it.putExtra("links", "https://m.shop.example/content/privacy_protocol");
				it.putExtra("title", getResources().getString(R.string.privacy_tip));
				startActivity(it);
				break;
			case R.id.login_wechat:
				// The progress indicator is shown here and is not dismissed in this method.
				showProgress();
				Intent intent = new Intent(this, WXEntryActivity.class);
				intent.putExtra("login", true);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.register(this, TAG);
		setContentView(R.layout.activity_login);

		sendButton = (Button) findViewById(R.id.send_bt);
		mobileEdit = (EditText) findViewById(R.id.mobile_et);
		passwordEdit = (EditText) findViewById(R.id.password_et);
		loginLayout = (LinearLayout) findViewById(R.id.login_ll);
		versionText = (TextView) findViewById(R.id.app_version);
		smsSendText = (TextView) findViewById(R.id.login_sms_send);
		loginTypeText = (TextView) findViewById(R.id.login_type_change);
		passwordCheckBox = (CheckBox) findViewById(R.id.item_password_cb);

		sendButton.setOnClickListener(this);
		findViewById(R.id.privacy_tx).setOnClickListener(this);
		findViewById(R.id.login_wechat).setOnClickListener(this);
		passwordCheckBox.setOnClickListener(this);
		smsSendText.setOnClickListener(this);
		loginTypeText.setOnClickListener(this);

		passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					//显示密码
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					//隐藏密码
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				passwordEdit.postInvalidate();
			}
		});

		String number = SpHelper.getStringOr("accounts", null);
		if (number != null) {
			mobileEdit.setText(number);
		}
		passwordEdit.setOnEditorActionListener(editorActionListener);

		if (!SpHelper.getBoolean("com.melritia.admin.app_privacy", false)) {
			showPrivacyPolicy();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (CommonUtils.isRapidClick()) {
			return true;
		}
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		// The countdown runs on while the user reads the code elsewhere, so sending is allowed again
		// when it ends; it stops with the screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (app.isLoggedIn()) {
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
		}

		String versionNum = StringUtils.getVersionName(getApplicationContext(), "com.melritia.admin");
		versionText.setText(String.format(getString(R.string.app_version), versionNum));
		checkAppVersion(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (!isPad()) {
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) loginLayout.getLayoutParams();
				layoutParams.matchConstraintPercentWidth = 0.9F;
				loginLayout.setLayoutParams(layoutParams);
			} else {
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) loginLayout.getLayoutParams();
				layoutParams.matchConstraintPercentWidth = 0.4F;
				loginLayout.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Passed to every sendRequest call and to the delayed keyboard message, so all replies and
	 * that message arrive here on this activity's handler.
	 */
	public final LoginHandler loginHandler = new LoginHandler(this);

	/**
	 * Static, holding only a WeakReference, so a queued message does not keep the activity alive.
	 * Messages that arrive after the activity has been collected are ignored.
	 */
	public static class LoginHandler extends Handler {
		public final WeakReference<LoginActivity> activityRef;

		public LoginHandler(LoginActivity activity) {
			activityRef = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case MSG_HIDE_KEYBOARD:
						activity.hideKeyboard();
						break;
					// The method name routes the response. The sms/send reply is handled by
					// processSmsSendInfo.
					case 1: // request succeeded
						Bundle reply = msg.getData();
						String method = reply.getString("method", "");
						String data = reply.getString("data");
						if (method.equals("user/api/login/login_check")) {
							activity.processLoginInfo(data);
						} else if (method.equals("user/api/sms/send")) {
							activity.processSmsSendInfo(data);
						}
						break;
					case 2: // request failed
						Bundle failure = msg.getData();
						// Uses the failure bundle's error text, or the generic network_error
						// string when none is given.
						String error = failure.getString("error", activity.getString(R.string.network_error));
						activity.showToast(error);
						activity.dismissProgress();
						// As after an error reply, a code can be asked for again.
						if ("user/api/sms/send".equals(failure.getString("method"))) {
							activity.smsSendText.setEnabled(true);
						}
						break;
					case MSG_DISMISS_PROGRESS:
						activity.dismissProgress();
						break;

				}
			}
		}
	}

	/**
	 * The progress indicator is dismissed first so that it ends on every path, including a blank
	 * reply, which returns without a message. A positive code is an error whose message is
	 * toasted. A code of zero or below saves user.getValue() and remembers the typed account for
	 * the next onCreate prefill. The screen then closes through onUserInfoUpdated and finish.
	 */
	private void processLoginInfo(String message) {
		dismissProgress();
		if (StringUtils.isBlank(message)) {
			return;
		}

		Type type = new TypeToken<UserInformation>() {
		}.getType();
		Gson gson = new Gson();
		UserInformation user = gson.fromJson(message, type);

		if (user.getCode() > 0) {
			showToast(user.getMessage());
		} else {
			app.saveUserInfo(user.getValue());
			SpHelper.putValue("accounts", mobileEdit.getText().toString());
			onUserInfoUpdated();

			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			finish();
		}
	}

	/**
	 * A blank reply or a positive code re-enables the send text so the user can retry. On success,
	 * a 60-second countdown with 1-second ticks relabels it with the whole seconds left: for
	 * example, 59999 ms shows 59. onFinish re-enables the text and restores its label.
	 */
	public void processSmsSendInfo(String message) {
		dismissProgress();
		if (StringUtils.isBlank(message)) {
			smsSendText.setEnabled(true);
			return;
		}

		Type type = new TypeToken<PostMessage>() {

		}.getType();
		Gson gson = new Gson();
		PostMessage pm = gson.fromJson(message, type);
		if (pm.getCode() > 0) {
			showToast(pm.getMessage());
			smsSendText.setEnabled(true);
			return;
		}
		showToastResId(R.string.mobile_code_send_ok);
		countDownTimer = new CodeCountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished, int percent) {
				smsSendText.setText(getString(R.string.mobile_code_send_again, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				smsSendText.setEnabled(true);
				smsSendText.setText(R.string.mobile_code_send);
			}
		};
		countDownTimer.start();
	}
}
