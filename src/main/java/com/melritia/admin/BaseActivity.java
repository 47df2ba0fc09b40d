/*
 * Base screen for the app's activities: it wires lifecycle work, shows the shared progress dialog
 * and replace-by-tag dialog fragments, and runs two server round trips, an app version check and a
 * WeChat login. sendRequest hands a method name and built params to a RequestTask together with
 * the static ActivityHandler. That handler closes the progress dialog on each message, routes
 * success replies by method name to processVersionInfo or processLoginInfo, and turns error
 * replies into a toast. EventBus subscriptions last from onStart to onStop, so login-required and
 * club-change events reach only started activities.
 */
package com.melritia.admin;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.domain.PushInfo;
import com.melritia.admin.domain.UpdateInfoMain;
import com.melritia.admin.domain.UserInformation;
import com.melritia.admin.service.BaseService;
import com.melritia.admin.service.VersionService;
import com.melritia.admin.ui.BindMobileActivity;
import com.melritia.admin.ui.LoginActivity;
import com.melritia.admin.ui.fragment.CheckInApplyDialogFragment;
import com.melritia.admin.ui.fragment.CommodityComingDialogFragment;
import com.melritia.admin.ui.fragment.MemberSearchDialogFragment;
import com.melritia.admin.ui.fragment.OrderCancelDialogFragment;
import com.melritia.admin.ui.fragment.PayDialogFragment;
import com.melritia.admin.ui.fragment.ScreenLockDialogFragment;
import com.melritia.admin.ui.fragment.StaffSearchDialogFragment;
import com.melritia.admin.ui.fragment.TableCallServiceDialogFragment;
import com.melritia.admin.ui.fragment.TableSearchDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityStackManager;
import unnamed.AppConstants;
import unnamed.StringUtils;
import unnamed.ClubChangeEvent;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.EventBusHelper;
import unnamed.LoadingDialog;
import unnamed.LoginRequiredEvent;
import unnamed.Logger;
import unnamed.OrderCancelDialogEvent;
import unnamed.PayRequestEvent;
import unnamed.SpHelper;
import unnamed.RequestBuilder;
import unnamed.RequestTask;
import unnamed.StatusBarHelper;
import unnamed.ToastUtils;
import unnamed.WelcomeDisplay;

public class BaseActivity extends AppCompatActivity
{
	/**
	 * A message for an activity's handler that only closes the progress dialog.
	 */
	public static final int MSG_DISMISS_PROGRESS = 65537;

	public MainApplication app;
	/**
	 * Static and taken from BaseActivity.class, so log lines from every subclass carry the tag
	 * BaseActivity.
	 */
	public static String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Static, and it holds the activity only through a WeakReference, so a message still queued
	 * does not keep a destroyed activity alive; once the activity is collected, handleMessage
	 * drops the message.
	 */
	public static class ActivityHandler extends Handler{
		public final WeakReference<BaseActivity> activityRef;
		public ActivityHandler(BaseActivity activity){
			this.activityRef = new WeakReference<>(activity);
		}
		public void handleMessage(Message message){
			BaseActivity activity = this.activityRef.get();
			if(activity != null){
				// Runs before the switch, so every message closes the progress dialog, including
				// what 0 and MSG_DISMISS_PROGRESS, which have no further work.
				activity.dismissProgress();
				switch (message.what){
					case 0:{
					}break;
					case 1:{
						// For what 1 the bundle holds the request method and the raw reply; the
						// method strings match those that checkAppVersion and loginWithWeChat
						// send. Any other method, such as the push-offline request, gets no
						// further handling.
						String method = message.getData().getString("method", "");
						String data = message.getData().getString("data");
						if(method.equals("settings/api/mobile/checkAppVersion")){
							BaseActivity.dispatchVersionResponse(activity, data);
						}else if(method.equals("user/api/login/wx_app")){
							BaseActivity.dispatchLoginResponse(activity, data);
						}
					}break;
					case 2:{
						// what 2 carries an error text; when the bundle has none, the network
						// error string is shown.
						String error = message.getData().getString("error", activity.getString(R.string.network_error));
						activity.showToast(error);
					}
				}
			}	
		}
	}	
	/**
	 * Created in onCreate; showProgress and dismissProgress skip it while it is still null.
	 */
	public LoadingDialog progressDialog = null;
	/**
	 * Non-null only while the welcome screen is shown on an extra display; onStop cancels it and a
	 * later focus gain may create it again.
	 */
	public WelcomeDisplay presentation = null;
	/**
	 * Set only when processVersionInfo finds a newer version, then read when the user accepts the
	 * download.
	 */
	public StringBuilder apkFileName;
	/**
	 * Kept in a field because the version reply is handled later, in processVersionInfo, which
	 * uses it to suppress dialogs.
	 */
	public boolean silentCheck = false;
	public boolean isPad = false;
	public ActionBar actionBar;

	public final ActivityHandler handler = new ActivityHandler(this);
	
	public static void dispatchVersionResponse(BaseActivity activity, String data){
		activity.processVersionInfo(data);
	}

	/**
	 * The base version only logs.
	 */
	public void refreshData(){
		Logger.i(TAG, "refreshData()");
	}

	public static void dispatchLoginResponse(BaseActivity activity, String data){
		activity.processLoginInfo(data);
	}

	public ActionBar getCustomActionBar(){
		return actionBar;
	}

	public WelcomeDisplay getPresentation(){
		return presentation;
	}

	public void hideKeyboard() {
		// Uses the decor view's window token, so the keyboard closes whichever view in the window
		// holds focus; without an input service nothing happens.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if(imm == null){
			return;
		}

		imm.isActive();

		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * On pads the action bar is hidden and the window goes full screen with a translucent status
	 * bar, while phones keep a visible title. Without a support action bar nothing changes and the
	 * field stays null.
	 */
	public void initActionBar(){
		actionBar = getSupportActionBar();
		if(actionBar == null){
			return;
		}

		actionBar.setDisplayShowTitleEnabled(true);

		if(DeviceUtils.isPad(this)){
			StatusBarHelper.setTranslucent(this);
			actionBar.hide();

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public boolean isPad(){
		return isPad;
	}

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);

		// Cached for isPad() and onWindowFocusChanged; initActionBar checks the device on its own.
		isPad = DeviceUtils.isPad(this);

		app = (MainApplication)getApplication();

		initActionBar();

		progressDialog = new LoadingDialog(this, R.style.dialog);
		// Each creation of any subclass clears AppConstants.pendingSet and calls clear on the
		// ActivityStackManager.
		AppConstants.pendingSet.clear();
		ActivityStackManager.get(this).clear();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LoginRequiredEvent event) {
		Logger.i(TAG, "onMessageEvent NeedLoginEvent... ...");
		Intent intent = new Intent();
	  	intent.setClass(BaseActivity.this, LoginActivity.class);
	  	startActivity(intent);
	}

	public void onPause(){
		super.onPause();
		dismissProgress();
		hideKeyboard();

		// Analytics pause and resume are reported only while this stored flag is true, and a
		// missing key counts as true. The key differs from the one Hello checks before its privacy
		// dialog.
		if(SpHelper.getBoolean("com.melritia.admin.app_privacy_aggree", true)){
			MobclickAgent.onPause(this);
		}
	}

	public void onResume(){
		super.onResume();
		hideKeyboard();

		if(SpHelper.getBoolean("com.melritia.admin.app_privacy_aggree", true)){
			MobclickAgent.onResume(this);
		}
	}

	public void onStart(){
		super.onStart();
		// Paired with the unregister in onStop, so subscriber methods run only while the activity
		// is started.
		EventBusHelper.getInstance().register(this);
	}

	public void onStop(){
		super.onStop();
		EventBusHelper.getInstance().unregister(this);
		
		if(presentation != null){
			presentation.cancel();
			presentation = null;
		}	
	}

	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		
		// At most one presentation exists at a time. getDisplays includes the built-in screen, so
		// a device with a single display gets no welcome screen, and neither does a phone.
		if(presentation == null){
			DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
			Display[] presentationDisplays = mDisplayManager.getDisplays();
			if (presentationDisplays.length > 1 && isPad()) {
				//展示最后一块屏幕
				presentation = new WelcomeDisplay(this, presentationDisplays[presentationDisplays.length - 1]);
				presentation.show();
			}
		}	
	}

	public void showProgress(){
		if(progressDialog != null){
			progressDialog.show();
		}
	}

	public void dismissProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	/**
	 * Each show*Dialog method follows one pattern: a fragment with the same tag is removed in the
	 * transaction that shows the new one, so a second call replaces the first dialog. The
	 * transaction goes on the back stack, so Back dismisses the dialog, and DialogFragment.show
	 * adds and commits it.
	 */
	public void showStaffSearchDialog(int targetType) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("StaffSearchDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragment newFragment = StaffSearchDialogFragment.newInstance(targetType);
		newFragment.show(ft, "StaffSearchDialogFragment");
	}

	public void showMemberSearchDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("MemberSearchDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragment newFragment = MemberSearchDialogFragment.newInstance();
		newFragment.show(ft, "MemberSearchDialogFragment");
	}

	public void showPayDialog(PayRequestEvent event){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Every field of the payment event is passed unchanged to the dialog's factory.
		DialogFragment newFragment = PayDialogFragment.newInstance(event.getTargetType(), event.getTargetId(), event.getMember(), event.getDataJson(), event.getAmount(), event.getPaymentTypes(), event.getCardType(), event.getNote(), event.getCardId());
		newFragment.show(ft, "PayDialogFragment");
	}
	
	public void showCheckInApplyDialog(PushInfo pushInfo) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("CheckInApplyDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragment newFragment = CheckInApplyDialogFragment.newInstance(pushInfo);
		newFragment.show(ft, "CheckInApplyDialogFragment");
	}
	
	public void showCommodityComingDialog(PushInfo pushInfo) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("CommodityComingDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragment newFragment = CommodityComingDialogFragment.newInstance(pushInfo);
		newFragment.show(ft, "CommodityComingDialogFragment");
	}
	
	public void showScreenLockDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("ScreenLockDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		DialogFragment newFragment = ScreenLockDialogFragment.newInstance();
		newFragment.show(ft, "ScreenLockDialogFragment");
	}

	public void showTableSearchDialog(String startDate, String endDate, int targetType){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("TableSearchDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragment newFragment = TableSearchDialogFragment.newInstance(startDate, endDate, targetType);
		newFragment.show(ft, "TableSearchDialogFragment");
	}

	public void showTableCallServiceDialog(PushInfo pushInfo){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("TableCallServiceDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragment newFragment = TableCallServiceDialogFragment.newInstance(pushInfo);
		newFragment.show(ft, "TableCallServiceDialogFragment");
	}

	public void showOrderCancelDialog(OrderCancelDialogEvent event){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("OrderCancelDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		DialogFragment newFragment = OrderCancelDialogFragment.newInstanceWithData(event.getTitle(), event.getOrderId(), event.isBack(), event.getNote());
		newFragment.show(ft, "OrderCancelDialogFragment");
	}

	public void showToast(String msg){
		// Posts through runOnUiThread, so callers on background threads can show a toast; on the
		// UI thread it runs at once. showToastResId works the same way.
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				ToastUtils.show(msg);
			}
		});
	}

	public void showToastResId(int resId){
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				ToastUtils.show(resId);
			}
		});
	}

	public void checkAppVersion(boolean silent){
		// Makes sure the public Downloads folder exists; mkdir creates only that last folder.
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!file.exists()) {
			file.mkdir();
		}

		// When app.isOnline() is true no request is sent: the toast shows, the progress dialog
		// closes, and silentCheck keeps its earlier value.
		if(app.isOnline()){
			showToast("正在下载更新...");
			dismissProgress();
			return;
		}

		silentCheck = silent;
		sendRequest(handler, "settings/api/mobile/checkAppVersion", RequestBuilder.build(this, ""));
	}

	/**
	 * The handler given here is the one the task is built with; the callers in this class pass the
	 * ActivityHandler field, whose handleMessage routes replies by method name.
	 */
	public void sendRequest(Handler handler, String method, String params) {
		RequestTask task =new RequestTask(handler, method, params, 1);
		task.execute();
	}

	@SuppressLint("HandlerLeak")
	private void processVersionInfo(String data) {
		// An empty reply, or one without a value, ends the method with no dialog.
		final UpdateInfoMain updateInfo = new Gson().fromJson(data, UpdateInfoMain.class);
		
		if (updateInfo == null || updateInfo.getValue() == null) {
			return;
		}

		String localVersion = StringUtils.getVersionName(getApplicationContext(), "com.melritia.admin");
		String cloudVersion = updateInfo.getValue().getVersion();
		// Compared part by part as numbers: local "1.9.0" against cloud "1.10.0" means an update exists.
		if (compareVersions(localVersion, cloudVersion) < 0) {
			// Example: cloud version 2.1.0 gives appname_2.1.0.apk, the file name handed to
			// VersionService.
			apkFileName = new StringBuilder();
			apkFileName.append("appname_");
			apkFileName.append(updateInfo.getValue().getVersion());
			apkFileName.append(".apk");

			// Set before the silent check below, so the app records that an update exists even
			// when no dialog appears.
			app.setNeedVersionUp(true);
			StringBuilder messageText = new StringBuilder();
			messageText.append(String.format(getString(R.string.text_version_content_now), localVersion));
			messageText.append(String.format(getString(R.string.text_version_content_new), updateInfo.getValue().getVersion()));
			messageText.append(getString(R.string.text_version_content_new_content));
			
			// With a description, the version header plus the description is URL-decoded as UTF-8,
			// which also turns each plus sign into a space. If decoding fails, s keeps the bare
			// description without the header lines.
			String msg = updateInfo.getValue().getDescription();
			String s;
			if (msg == null) {
				s = messageText.append(getString(R.string.text_version_content_new_content_empty)).toString();
			} else{
				s = msg;
				try {
					String content = messageText.append(msg).toString();
					s = URLDecoder.decode(content, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			//***************静默情况下不提示**************
			if(silentCheck && !updateInfo.getValue().isForcePromptInLaunch()){
				// A silent check stays quiet here unless the server sets forcePromptInLaunch.
				return;
			}

			// The dialog reports the choice by what: 1 starts VersionService with the file name
			// and download URL, and 0 closes this activity only when the update is forced.
			Handler dialogHandler = new Handler() {
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case 1:
						Intent intent = new Intent(BaseActivity.this, VersionService.class);
						intent.putExtra("app_name", apkFileName.toString());
						intent.putExtra("upgrade_url", updateInfo.getValue().getUrl());
						startService(intent);
						showToastResId(R.string.text_version_downloading);
						break;
					case 0:
						if (updateInfo.getValue().isForceUpdate()) {
							finish();
						}
					}
				}
			};

			CommonUtils.showDialog(this, getString(R.string.text_version_title), s, null, 2, null, null, dialogHandler);
		} else {
			//静默情况下不弹出提示
			app.setNeedVersionUp(false);
			// With no update, a silent check ends here; otherwise the current version is shown in
			// a dialog whose handler ignores both choices.
			if(silentCheck){
				return;
			}

			String msg = String.format(Locale.CHINA, getResources().getString(R.string.text_version_tip), localVersion);
			Handler dialogHandler = new Handler() {
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case 1:
						break;
					case 0:
						break;
					}
				}
			};
			CommonUtils.showDialog(this, getString(R.string.text_version_title), msg, null, 1, null, null, dialogHandler);
		} 
	}

	/** Below zero when a is the older dotted version; a part that is missing or not a number counts as 0. */
	private static int compareVersions(String a, String b){
		// Example: 1.2 against 1.2.0 takes three rounds. The third compares a missing part,
		// counted as 0, with 0, so the result is 0 and no update is offered.
		String[] x = a.split("\\."), y = b.split("\\.");
		for(int i = 0; i < Math.max(x.length, y.length); i++){
			int order = Long.compare(i < x.length ? StringUtils.parseLongSafe(x[i]) : 0, i < y.length ? StringUtils.parseLongSafe(y[i]) : 0);
			if(order != 0){
				return order;
			}
		}
		return 0;
	}

	@SuppressLint("HandlerLeak")
	private void processLoginInfo(String data){
		// A blank reply is ignored, and a positive code marks a failed login whose message is
		// shown as a toast.
		if(StringUtils.isBlank(data)){
			return;
		}

		final UserInformation session = new Gson().fromJson(data, new TypeToken<UserInformation>() {
		}.getType());
		
		if(session.getCode()>0){
			showToast(session.getMessage());
			return;
		}
		
		// The user is saved and onUserInfoUpdated runs before any navigation, so overriding
		// activities see the new user first.
		app.saveUserInfo(session.getValue());
		onUserInfoUpdated();
		
		Intent intent = new Intent();
		// A verified mobile number opens MainActivity and closes any LoginActivity that
		// BaseService still tracks. Without one the user goes to BindMobileActivity, and the login
		// screen stays open.
		if(!StringUtils.isBlank(session.getValue().getVerifiedMobile())){
			intent.setClass(BaseActivity.this, MainActivity.class);
			startActivity(intent);

			if(BaseService.getActivityByName(LoginActivity.class.getSimpleName()) != null){
				BaseService.getActivityByName(LoginActivity.class.getSimpleName()).finish();
			}
		}else{
			intent.setClass(BaseActivity.this, BindMobileActivity.class);
			startActivity(intent);
			
		}
	}
	
	public void loginWithWeChat(String authCode){
		// RequestBuilder.build receives these fields for the request body. A blank code returns
		// before any request is sent, and processLoginInfo gets the reply through the handler's
		// method routing.
		String fields = "\"appId\":\"YOUR_WECHAT_APP_ID\",\"code\":\"" + authCode + "\",\"type\":\"weixinmob\"";
		Logger.i(TAG, "loginWithWeChat");
		
		if(StringUtils.isBlank(authCode)){
			return;
		}
		
		sendRequest(handler, "user/api/login/wx_app", RequestBuilder.build(this, fields));
	}
	
	/**
	 * Empty in this class; processLoginInfo calls it right after a login is saved.
	 */
	public void onUserInfoUpdated(){
		
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ClubChangeEvent event) {
		Logger.i(TAG, "onMessageEvent ClubOfflineEvent... ...");

		// Reports this device's token as offline, then clears the local club and role at once,
		// without waiting for the reply.
		String fields = "\"deviceToken\":\"" + app.getDeviceToken() + "\"";
		sendRequest(handler, "push/club/push_device/offline", RequestBuilder.build(this, fields));
		app.setCurrentClub(null);
		app.setRoleInfo(null);
	}

	public void logout(){
		// Only what 1 acts. When logout runs on the main thread, both subscribers use
		// ThreadMode.MAIN, so EventBus calls them before post returns. The offline request is
		// therefore built before clearUserInfo runs, and then each started BaseActivity opens
		// LoginActivity.
		Handler dialogHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case 1:
						if(app.getCurrentClub() != null){
							EventBusHelper.getInstance().post(new ClubChangeEvent());
						}

						app.clearUserInfo();
						EventBusHelper.getInstance().post(new LoginRequiredEvent());
				}
			}
		};
		String content = getResources().getString(R.string.logout_tip_title_text);
		CommonUtils.showDialog(this, getResources().getString(R.string.dialog_tip_warning), content, null, 2, null, null, dialogHandler);

	}

	public void copyToClipboard(String s){
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("simple text", s);
		cm.setPrimaryClip(mClipData);
	}
}
