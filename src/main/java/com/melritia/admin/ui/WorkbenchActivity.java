/*
 * Runs the club workbench screen: seven pages sit in a pager in a fixed order and are switched
 * only through the tab views, which selectTab recolours before moving the pager. onCreate finds
 * the views, fills the fragment list before the adapter reads it, opens the tab named by the
 * "mCurrentTab" intent extra, then sends the club-info, role-info and device-online requests
 * through sendRequest with messageHandler. Replies come back as messages whose bundle holds
 * "method" and "data"; MessageHandler matches the method string and passes the JSON to a parser
 * that stores the result on app or the presentation. Tablets get notification and more tabs, a
 * change-club button and a screen-lock button, while phones get a custom action-bar title and a
 * notification menu item instead. EventBus subscribers run on the main thread and open dialogs or
 * refresh the unread badge.
 */
package com.melritia.admin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.BaseActivity;
import com.melritia.admin.MainActivity;
import com.melritia.admin.R;
import com.melritia.admin.domain.CheckInSettingInfo;
import com.melritia.admin.domain.ClubInformation;
import com.melritia.admin.domain.PostMessage;
import com.melritia.admin.domain.RoleInfoData;
import com.melritia.admin.service.BaseService;
import com.melritia.admin.ui.fragment.CashierFragment;
import com.melritia.admin.ui.fragment.CommodityFragment;
import com.melritia.admin.ui.fragment.DeviceFragment;
import com.melritia.admin.ui.fragment.LockerFragment;
import com.melritia.admin.ui.fragment.NotificationFragment;
import com.melritia.admin.ui.fragment.ReserveFragment;
import com.melritia.admin.ui.fragment.TableFragment;
import com.melritia.admin.widget.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ClubChangeEvent;
import unnamed.CommonUtils;
import unnamed.EventBusHelper;
import unnamed.LoginRequiredEvent;
import unnamed.Logger;
import unnamed.MemberEvent;
import unnamed.NotificationClickEvent;
import unnamed.NotificationComingEvent;
import unnamed.OrderCancelDialogEvent;
import unnamed.PayRequestEvent;
import unnamed.PopupBuilder;
import unnamed.PopupConfig;
import unnamed.RequestBuilder;
import unnamed.SearchCoachEvent;
import unnamed.SearchMemberEvent;
import unnamed.StringUtils;

/**
 * 俱乐部版主页面
 *
 */
public class WorkbenchActivity extends BaseActivity implements  View.OnClickListener {

    /**
     * Used as the logging tag and also handed to BaseService.register in onCreate.
     */
    public static final String TAG = WorkbenchActivity.class.getSimpleName();

    /**
     * notificationTab and moreTab are looked up only on tablets and stay null on phones, so each
     * use is behind isPad(). notificationBadge comes from the tablet layout, or on phones from the
     * menu action view once onCreateOptionsMenu runs, so it can still be null before that.
     */
    public TextView tableTab, commodityTab, cashierTab, reserveTab, lockerTab, notificationTab,
            moreTab, deviceTab, notificationBadge;

    /**
     * Filled by initFragments; the list position of each page is the index that selectTab and the
     * adapter use.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    public NoScrollViewPager viewPager;

    /**
     * Starts at 3, the device page, for onCreate when the intent has no "mCurrentTab" extra;
     * onNewIntent falls back to 5 instead.
     */
    public int currentTab = 3;

    /**
     * The same handler is passed to every sendRequest, so all replies arrive in
     * MessageHandler.handleMessage and are told apart only by their "method" string.
     */
    public final MessageHandler messageHandler = new
            MessageHandler(this);

    /**
     * Phones only: replaces the action-bar title with a custom view showing the club name. Tapping
     * that name goes through onClick like the change-club button, and the home button opens the
     * more menu through onOptionsItemSelected.
     */
    @Override
    public void initActionBar() {
        super.initActionBar();
        if (!isPad()) {// 只有手机调用,平板把不需要
            ActionBar.LayoutParams params = null;
            // parent is used only as the inflation root, since inflate is called with attachToRoot
            // false and the view is added by setCustomView.
            ViewGroup parent = (ViewGroup) findViewById(R.id.parent);
            //左上角不显示
            getCustomActionBar().setDisplayShowTitleEnabled(false);
            // 显示自定义标题
            getCustomActionBar().setDisplayShowCustomEnabled(true);
            getCustomActionBar().setDisplayHomeAsUpEnabled(true);
            // 布局 left center RIGHT 三种布局
            params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_VERTICAL);// 垂直居中
            // The layout params built just above make the custom view fill the action bar, centred
            // vertically.
            View view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view_main, parent, false);
            TextView tv_clubName = (TextView) view.findViewById(R.id.action_bar_text);
            tv_clubName.setOnClickListener(this);
            getCustomActionBar().setCustomView(view, params);

            // Without club info onResume goes back to the club list.
            if (app.getClubInfo() != null) {
                // If app has no club info yet, the title keeps whatever text the layout gives it.
                tv_clubName.setText(app.getClubInfo().getTitle());
            }
            getCustomActionBar().setHomeActionContentDescription(getString(R.string.action_main_setting));
        }
    }

    @Override
    public void onUserInfoUpdated() {
        super.onUserInfoUpdated();

    }

    /**
     * Tab ids map to page indices in initFragments order: 0 table, 1 commodity, 2 cashier, 3
     * device, 4 locker, 5 notification, 6 reserve. Reserve is last even though its view is found
     * earlier in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_table:
                selectTab(0);
                break;
            case R.id.tv_commodity:
                selectTab(1);
                break;
            case R.id.tv_cashier:
                selectTab(2);
                break;
            case R.id.tv_device:
                selectTab(3);
                break;
            case R.id.tv_locker:
                selectTab(4);
                break;
            case R.id.tv_notification:
                selectTab(5);
                break;
            case R.id.tv_reserve:
                selectTab(6);
                break;
            case R.id.tv_more:
                showMoreMenu(v);
                break;
            case R.id.action_bar_text:      // 切换俱乐部
            case R.id.change_club://切换俱乐部
                // Both the phone title and the tablet change-club button take this path: the
                // ClubChangeEvent is posted first and then this screen closes.
                EventBusHelper.getInstance().post(new ClubChangeEvent());
                //返回主页 切换俱乐部
                finish();
                break;

            case R.id.screen_lock_bt://锁屏按钮
                showScreenLockDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseService.register(this, TAG);
        setContentView(R.layout.activity_workbench);
        tableTab = (TextView) findViewById(R.id.tv_table);
        commodityTab = (TextView) findViewById(R.id.tv_commodity);
        cashierTab = (TextView) findViewById(R.id.tv_cashier);
        deviceTab = (TextView) findViewById(R.id.tv_device);
        reserveTab = (TextView) findViewById(R.id.tv_reserve);
        lockerTab = (TextView) findViewById(R.id.tv_locker);
        // These ids are only looked up on tablets; on phones the matching fields stay null.
        if (isPad()) {
            notificationTab = (TextView) findViewById(R.id.tv_notification);
            moreTab = (TextView) findViewById(R.id.tv_more);
            notificationBadge = (TextView) findViewById(R.id.notification_badge);
            findViewById(R.id.change_club).setOnClickListener(this);
            findViewById(R.id.screen_lock_bt).setOnClickListener(this);
        }

        tableTab.setOnClickListener(this);
        commodityTab.setOnClickListener(this);
        cashierTab.setOnClickListener(this);
        reserveTab.setOnClickListener(this);
        lockerTab.setOnClickListener(this);
        deviceTab.setOnClickListener(this);
        if (isPad()) {
            notificationTab.setOnClickListener(this);
            moreTab.setOnClickListener(this);
        }

        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Must run before setAdapter, because the adapter's getCount reads the size of this list.
        initFragments();
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // With seven pages, a limit of 7 means no page is ever more than 6 away from the current
        // one, so the pager keeps all of them alive instead of rebuilding their views when tabs
        // change.
        viewPager.setOffscreenPageLimit(7);

        //handle message intent
        currentTab = getIntent().getIntExtra("mCurrentTab", currentTab);
        Logger.log(TAG, "onCreate mCurrentTab : "+ currentTab);
        // An index that matches no case leaves every tab grey and still goes to setCurrentItem.
        selectTab(currentTab);

        // Only the club-info request shows progress; each response parser calls dismissProgress
        // whichever reply comes first.
        requestClubInfo();//请求俱乐部信息
        requestRoleInfo();//请求角色信息
        registerDeviceOnline();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On phones the badge lives in the notification item's action view. It starts hidden
        // through updateNotificationBadge(0), and clicks on the custom view are forwarded to
        // onOptionsItemSelected, since an action view takes its own clicks.
        if (!isPad()) {//手机版才有
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main_setting_menu, menu);

            final MenuItem notificationItem = menu.findItem(R.id.action_main_notification_menu);
            View actionView = notificationItem.getActionView();
            notificationBadge = (TextView) actionView.findViewById(R.id.notification_badge);
            updateNotificationBadge(0);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(notificationItem);
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so this screen is never closed by it; it is left only
        // through change-club, logout, or the onResume redirect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//主页屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayRequestEvent event) {
        Logger.log(TAG, "onMessageEvent PayDialogEvent... ...");
        // showPayDialog receives the whole event.
        showPayDialog(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. A new intent without the extra lands on
        // page 5, notifications, and selectTab(5) also clears the badge.
        setIntent(intent);
        //handle message intent
        currentTab = getIntent().getIntExtra("mCurrentTab", 5);
        Logger.log(TAG, "onNewIntent mCurrentTab : "+ currentTab);
        selectTab(currentTab);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A rapid repeat tap is consumed with true and does nothing.
        if(CommonUtils.isRapidClick()){
            return true;
        }
        int id = item.getItemId();
        switch (id) {
            case R.id.action_main_notification_menu://消息通知
            {
                // The notification item only shows a "not supported" toast; it does not open the
                // notification page.
                showToastResId(R.string.app_not_support);
                return true;
            }

            case android.R.id.home: {
                showMoreMenu(null);
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否登录 未登录时发送登录事件
        if(!app.isLoggedIn()){
            EventBusHelper.getInstance().post(new LoginRequiredEvent());
        } else {
            //俱乐部信息为空时返回主界面
            if (app.getClubInfo() == null) {
                Logger.log( TAG, "mApplication.getClubInfo()--------");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On tablets the check-in setting is fetched again each time the window gains focus, for
        // example after a dialog closes; processCheckInSetting hands the reply to the
        // presentation.
        if(hasFocus){// 返回到这个页面
            if (isPad()) {
                //获取签到设置
                requestCheckInSetting();
            }
        }
    }

    /**
     * 处理请求到的俱乐部信息
     *
     * @param data
     */
    private void processClubInfo(String data) {
        // dismissProgress runs before the blank check, so the spinner from requestClubInfo closes
        // even when no data comes back.
        dismissProgress();
        if (StringUtils.isBlank(data)) {
            return;
        }
        Gson gson = new Gson();
        ClubInformation clubInformation = gson.fromJson(data, new TypeToken<ClubInformation>() {
        }.getType());
        // Any code above 0 is treated as an error and its message is shown as a toast; 0 or below
        // is taken as success.
        if (clubInformation.getCode() > 0) {
            showToast(clubInformation.getMessage());
            return;
        }
        //更新修改俱乐部信息
        app.setClubInfo(clubInformation.getValue());
    }

    /**
     * 处理请求到的角色信息
     *
     * @param data
     */
    private void handleRoleInfo(String data) {
        // Follows the same steps as processClubInfo: close progress, skip blank data, show a toast
        // for code above 0, otherwise store the value on app.
        dismissProgress();
        if (StringUtils.isBlank(data)) {
            return;
        }

        Gson gson = new Gson();
        RoleInfoData roleInfoData = gson.fromJson(data, new TypeToken<RoleInfoData>() {
        }.getType());
        if (roleInfoData.getCode() > 0) {
            showToast(roleInfoData.getMessage());
            return;
        }

        //更新修改俱乐部角色信息
        app.setRoleInfo(roleInfoData.getValue());
    }

    /**
     * 显示更多菜单，anchorView 为空时按偏移位置显示
     *
     * @param anchorView
     */
    private void showMoreMenu(View anchorView) {
        // The popup sits at the right end, centred vertically, on tablets and at the bottom on
        // phones; its logout entry calls logout().
        PopupBuilder popupBuilder = PopupBuilder.create(this).setLayout(R.layout.ui_nav_more)
                .setConfig(new PopupConfig().setGravity(isPad()
                        ? Gravity.END | Gravity.CENTER_VERTICAL
                        : Gravity.BOTTOM)
                        .addClickListener(R.id.tv_more_logout, new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                logout();
                            }

                        }, true));
        if (anchorView == null) {
            // A null anchor comes from the phone home button: the popup is placed 48 dp down,
            // converted to pixels, instead of dropping from a view.
            popupBuilder.showAtOffset(0, StringUtils.dpToPx(this, 48.0f));
        } else {
            popupBuilder.showAsDropDown(anchorView);
        }
    }

    private List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * First resets every tab that exists on this device to grey with its normal icon, then
     * highlights only the one for index, so exactly one tab or none looks selected.
     */
    private void selectTab(int index) {
        tableTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
        tableTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_table_normal, 0, 0);
        commodityTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
        commodityTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_commodity_normal, 0, 0);
        cashierTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
        cashierTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_cashier_normal, 0, 0);
        reserveTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
        reserveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_reserve_normal, 0, 0);
        deviceTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
        deviceTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_more_device_normal, 0, 0);
        lockerTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
        lockerTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_locker_normal, 0, 0);

        if (isPad()) {
            notificationTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
            notificationTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_notification_normal, 0, 0);
            moreTab.setTextColor(getResources().getColor(R.color.text_gray_8a));
            moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_more_normal, 0, 0);
        }

        switch (index) {
            case 0:
                tableTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                tableTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_table_selected, 0, 0);
                break;
            case 1:
                commodityTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                commodityTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_commodity_selected, 0, 0);
                break;
            case 2:
                cashierTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                cashierTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_cashier_selected, 0, 0);
                break;
            case 3:
                deviceTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                deviceTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_more_device_selected, 0, 0);
                break;
            case 4:
                lockerTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                lockerTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_locker_selected, 0, 0);
                break;
            // Phones have no notification tab, so index 5 there only clears the badge before
            // switching pages.
            case 5:
                if (isPad()) {
                    notificationTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                    notificationTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_notification_selected, 0, 0);
                }
                updateNotificationBadge(0);
                break;
            case 6:
                reserveTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                reserveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_nav_reserve_selected, 0, 0);
                break;
        }

        // Tab index i shows page i (see initFragments).
        if (viewPager != null) {
            // The null check only matters if selectTab runs before onCreate assigns viewPager.
            // Passing false switches pages with no scroll animation.
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Rotates between -20 and +20 degrees about the view's centre. CycleInterpolator follows a
     * sine wave that makes cycle full swings every 1000 ms; for example, cycle 2 gives two swings
     * a second, repeating without end.
     */
    private Animation createRotateAnimation(int cycle) {
        // 创建一个旋转动画对象
        RotateAnimation rotate = new RotateAnimation(0.0f, 20.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new CycleInterpolator(cycle));
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setDuration(1000);
        return rotate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchMemberEvent event) {
        Logger.log(TAG, "onMessageEvent SearchMemberEvent... ...");
        showMemberSearchDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchCoachEvent event) {
        Logger.log(TAG, "onMessageEvent SearchStaffEvent... ...");
        // Only the role type of the event is passed to the staff search dialog.
        showStaffSearchDialog(event.getRoleType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MemberEvent event) {
        Logger.log(TAG, "onMessageEvent SearchStaffEvent... ...");
        // The table search dialog gets the event's status, action and the table id to leave out.
        showTableSearchDialog(event.getStatus(), event.getAction(), event.getExcludedTableId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationClickEvent event) {
        Logger.log(TAG, "onMessageEvent PushEvent... ...");
        // "checkin_success" has an empty branch, and event strings not listed here are ignored.
        if ("checkin_success".equals(event.getPushMessage().getEvent())) {
            //自动签到
        } else if ("checkin_apply".equals(event.getPushMessage().getEvent())) {
            showCheckInApplyDialog(event.getPushMessage());
        } else if ("commodity_order".equals(event.getPushMessage().getEvent())) {
            showCommodityComingDialog(event.getPushMessage());
        } else if ("table_call_service".equals(event.getPushMessage().getEvent())) {
            showTableCallServiceDialog(event.getPushMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationComingEvent event) {
        Logger.log(TAG, "onMessageEvent NotificationEventComingEvent... ...");
        //unread notification coming update badge
        updateNotificationBadge(event.getUnreadCount());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderCancelDialogEvent event) {
        Logger.log(TAG, "onMessageEvent OrderCancelDialogEvent... ...");
        // showOrderCancelDialog receives the whole event.
        showOrderCancelDialog(event);
    }

    /**
     * Inner class reading the activity's fragment list. FragmentPagerAdapter only calls getItem
     * when the FragmentManager holds no fragment for that position yet. Titles are empty because
     * the tabs are separate views.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getFragments().size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments().get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Static and holding the activity only weakly, so queued replies do not keep a closed activity
     * alive; once the activity is collected, its messages are dropped.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<WorkbenchActivity> activityRef;

        public MessageHandler(WorkbenchActivity activity) {
            activityRef = new WeakReference<WorkbenchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkbenchActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // Defaulting method to "" lets equals run on a missing key. The device-online
                    // reply matches no branch here, so it is ignored.
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");
                    //俱乐部信息请求
                    if (method.equals("club/club/club/getInfo")) {
                        onClubInfoResult(activity, data);
                    } else if (method.equals("user/club/role/infoByUserId")) {
                        //角色信息请求
                        onRoleInfoResult(activity, data);
                    } else if (method.equals("checkin/club/check_in/getSetting")){
                        //签到设置
                        onCheckInSettingResult(activity, data);
                    }
                }
            }
        }
    }

    /**
     * Static forwarders let the static handler reach the private parsing methods through the
     * activity it holds.
     */
    private static void onCheckInSettingResult(final WorkbenchActivity activity, String data) {
        activity.processCheckInSetting(data);
    }

    private static void onClubInfoResult(final WorkbenchActivity activity, String data) {
        activity.processClubInfo(data);
    }

    private static void onRoleInfoResult(final WorkbenchActivity activity, String data) {
        activity.handleRoleInfo(data);
    }

    /**
     * The order of these adds sets the page indices that onClick and selectTab use; adding,
     * removing or reordering pages means updating those switch cases too.
     */
    private void initFragments() {
        fragments.add(TableFragment.newInstance());
        fragments.add(CommodityFragment.newInstance());
        fragments.add(CashierFragment.newInstance());
        fragments.add(DeviceFragment.newInstance());
        fragments.add(LockerFragment.newInstance());
        fragments.add(NotificationFragment.newInstance());
        fragments.add(ReserveFragment.newInstance());
    }

    private void registerDeviceOnline() {
        // Builds a key-value pair without braces, which RequestBuilder.build turns into the
        // request body.
        String online = "\"deviceToken\":\"" + app.getDeviceToken() + "\"";
        sendRequest(messageHandler, "push/club/push_device/online", RequestBuilder.build(this, online));
    }

    /**
     * 请求签到设置
     */
    private void requestCheckInSetting() {
        // Sends an empty body; the reply is matched in MessageHandler as
        // "checkin/club/check_in/getSetting".
        sendRequest(messageHandler, "checkin/club/check_in/getSetting", RequestBuilder.build(this, ""));
    }

    private void requestClubInfo() {
        // This is the only request that shows progress; processClubInfo closes it.
        showProgress();
        sendRequest(messageHandler, "club/club/club/getInfo", RequestBuilder.build(this, ""));
    }

    /**
     * 请求角色信息
     */
    private void requestRoleInfo() {
        // The user id is written without quotes, so a user id of 42 gives "targetUserId":42.
        String data = "\"targetUserId\":" + app.getLoginUserId();
        sendRequest(messageHandler, "user/club/role/infoByUserId", RequestBuilder.build(this, data));
    }

    /**
     * A count of 0 hides the badge; any other count is shown capped at 99, so 7 shows "7" and 150
     * shows "99". Visibility is set only when it actually changes.
     */
    private void updateNotificationBadge(int badgeCount){
        if(notificationBadge!=null){
            if(badgeCount==0){
                if(notificationBadge.getVisibility()!=View.GONE) {
                    notificationBadge.setVisibility(View.GONE);
                }
            }else{
                notificationBadge.setText(String.valueOf(Math.min(badgeCount, 99)));
                if(notificationBadge.getVisibility()!=View.VISIBLE) {
                    notificationBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Closes progress even though requestCheckInSetting never opened any, then skips blank data.
     */
    private void processCheckInSetting(String data) {
        Logger.log( TAG, "processingDataCheckInSetting : " + data );
        dismissProgress();
        if (StringUtils.isBlank(data)) {
            return;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the generic type, so Gson builds getValue as a CheckInSettingInfo
        // rather than a plain map.
        PostMessage<CheckInSettingInfo> setting = gson.fromJson(data, new TypeToken<PostMessage<CheckInSettingInfo>>() {
        }.getType());
        if (setting.getCode() > 0) {
            showToast(setting.getMessage());
            return;
        }
        // The setting is applied only while a presentation exists; without one it is parsed and
        // dropped.
        if (getPresentation() != null) {
            getPresentation().setCheckInSetting(setting.getValue());
        }
    }

}
