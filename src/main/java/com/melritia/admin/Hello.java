/*
 * Entry screen that handles the privacy prompt and then hands off to MainActivity. onCreate
 * finishes at once when the task is only brought forward, or when a user with role and club is
 * already set; otherwise it shows its layout. Each focus gain either asks for consent, schedules
 * the start, or finishes when navigationDone is set. Scheduling reads the FirstPreferences file
 * and queues MSG_START_MAIN, and handling that message starts BaseService and MainActivity and
 * finishes this screen.
 */
package com.melritia.admin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.melritia.admin.service.BaseService;

import java.lang.ref.WeakReference;

import unnamed.CommonUtils;
import unnamed.SpHelper;
import unnamed.StatusBarHelper;

public class Hello extends BaseActivity{
    public static final int MSG_START_MAIN = 16;
    public static final int MSG_SKIP_DELAY = 18;
    public final HelloHandler messageHandler = new HelloHandler(this);
    /**
     * Set when the privacy dialog is declined or the main screen is started, so a later focus gain
     * finishes instead of asking or starting again.
     */
    public boolean navigationDone = false;

    /**
     * Holds the screen through a WeakReference like the base handler, so a delayed start is
     * dropped once the screen is collected.
     */
    public static class HelloHandler extends Handler{
        public final WeakReference<Hello> hostRef;
        public HelloHandler(Hello hello){
            this.hostRef = new WeakReference<>(hello);
        }

        public void handleMessage(Message msg){
            Hello host = this.hostRef.get();
            if(host != null){
                switch (msg.what){
                    case MSG_START_MAIN:{
                        Hello.enterMainScreen(host);
                        break;
                    }
                    case MSG_SKIP_DELAY:{
                        // Sends the start message again with no delay, replacing one still
                        // pending.
                        Hello.scheduleEnter(host, 0 );
                        break;
                    }
                }
            }
        }
    }

    public static void enterMainScreen(Hello host) {
        host.startMainActivity();
    }

    public static void scheduleEnter(Hello host, long delay) {
        host.postEnterDelayed(delay);
    }

    public SharedPreferences preferences;
    /**
     * Static setters used from the anonymous dialog handler; each one returns the value it stores.
     */
    public static SharedPreferences setPreferences(Hello hello, SharedPreferences prefs) {
        return hello.preferences = prefs;
    }

    public static boolean setNavigationDone(Hello hello, boolean done) {
        return hello.navigationDone = done;
    }

    private void startMainActivity() {
        Intent serviceIntent = new Intent(this, BaseService.class);
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(serviceIntent);

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // A focus gain after this finishes instead of starting again.
        navigationDone = true;
        finish();
    }

    private void showPrivacyDialog() {
        //隐私政策
        //用户协议与隐私政策

        String title = "隐私政策提示";
        String content = "根据相关法律法规要求，我们更新完善了<a href='https://m.app.example/content/privacy_protocol'>《用户协议与隐私政策》</a>建议您继续使用前先仔细阅读相关内容。<br><br>如果您后续要继续查看，可以到场馆选择页面底部查看。";

        // Agreeing stores the consent flag, which later focus gains read to skip the dialog, then
        // schedules the start after 10 ms. Any other choice sets navigationDone and finishes this
        // screen.
        Handler dialogHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //understand agreement
                        SpHelper.putValue("com.melritia.admin.app_privacy", true);
                        setPreferences(Hello.this, getSharedPreferences("FirstPreferences", MODE_PRIVATE));
                        scheduleEnter(Hello.this, 10);
                        break;
                    default:
                        setNavigationDone(Hello.this,true);
                        finish();
                }
            }
        };


        CommonUtils.showDialog(this, title, content, null, 2,
                getResources().getString(R.string.button_agree), getResources().getString(R.string.button_deny), dialogHandler);
    }

	@Override
	public void initActionBar(){
		super.initActionBar();

        StatusBarHelper.setTranslucent(this);
        // Unlike the base version, this hides the action bar and goes full screen on every device,
        // not only on pads.
        actionBar.hide();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        Intent intent = this.getIntent();
        // A launch that only brings an existing task forward finishes here, leaving the task's
        // current screens in front.
        if((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            this.finish();
        }else if(app.isLoggedIn() && app.getRoleInfo() != null && app.getCurrentClub() != null){
            this.finish();
        }else{
            this.setContentView(R.layout.activity_hello);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // The check runs on every focus gain, so the dialog comes back each time the screen
            // regains focus until consent is stored or navigation is done.
            if(!SpHelper.getBoolean("com.melritia.admin.app_privacy", false) && !navigationDone){
                showPrivacyDialog();
            }else{
                if(!navigationDone){
                    setPreferences(this, getSharedPreferences("FirstPreferences", MODE_PRIVATE));
                    postEnterDelayed(10);
                }else{
                    finish();
                }
            }
        }
    }

    private void postEnterDelayed(long delay) {
        // Requires preferences to be set; both callers assign it first. Either value of firstIntro
        // sends the same message, in place of one still pending, so the main screen starts once.
        this.messageHandler.removeMessages(MSG_START_MAIN);
        Boolean firstIntro = Boolean.valueOf(this.preferences.getBoolean("firstIntro", false));
        if(firstIntro == true){
            this.messageHandler.sendEmptyMessageDelayed(MSG_START_MAIN,delay);
        }else{
            this.messageHandler.sendEmptyMessageDelayed(MSG_START_MAIN,delay);
        }
    }

}
