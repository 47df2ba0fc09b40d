/*
 * Drives the app end to end through its screens against the backend that BackendTest starts fresh
 * for each test. Small helpers build activities as Android would (launch, follow), act on views
 * (type, click) and read the showing dialog (shownDialog). Replies that arrive asynchronously are
 * awaited with waitFor. Many tests first change backend.state or backend.endpoints so that a
 * request fails, returns other data or is refused, then check what the screen does.
 */
package com.melritia.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melritia.admin.service.BaseService;
import com.melritia.admin.service.VersionService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.melritia.admin.ui.BindMobileActivity;
import com.melritia.admin.ui.ClubCreateActivity;
import com.melritia.admin.ui.LoginActivity;
import com.melritia.admin.ui.WebViewActivity;
import com.melritia.admin.ui.WorkbenchActivity;
import com.melritia.admin.ui.fragment.ClubStatusPassFragment;
import com.melritia.admin.ui.fragment.NotificationFragment;
import com.melritia.admin.ui.fragment.SearchDialogFragmentsTest;
import com.melritia.admin.ui.fragment.ScreenLockDialogFragment;
import com.melritia.admin.ui.fragment.TableCallServiceDialogFragment;
import com.melritia.admin.wxapi.WXEntryActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import stub.Backend;

import unnamed.DialogDismissEvent;
import unnamed.EventBusHelper;
import unnamed.NotificationComingEvent;
import unnamed.SpHelper;
import unnamed.WelcomeDisplay;

/** The program from its launcher: privacy, sign-in, clubs, the workbench and what hangs off it. */
@Config(qualifiers = "w1280dp-h800dp-large-land")
public class StartTest extends BackendTest {

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // focus comes with the window, as on a device
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        // Idles the main looper once, so work posted during create and resume runs before the
        // activity is returned.
        waitFor(() -> true);
        return activity;
    }

    /** The activity this one started, launched as Android would. */
    public static Activity follow(Activity from) {
        // Pops the first start the activity recorded, so calling this twice walks through
        // successive starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        try {
            // The new activity gets the recorded intent itself, extras included.
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The cast fails for any dialog that is not a support AlertDialog.
        return (AlertDialog) dialog;
    }

    /**
     * setText sends no key events, but text watchers on the field still fire.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // Reset before each click, as in startBackend, so two clicks close together are both
        // handled.
        unnamed.CommonUtils.lastClickTime = Long.MAX_VALUE;
        activity.findViewById(id).performClick();
    }

    public void agreePrivacy() {
        // With consent already stored under this key, Hello shows no privacy dialog, as the second
        // half of the next test checks.
        SpHelper.putValue("com.melritia.admin.app_privacy", true);
    }

    @Test
    public void launchAsksForPrivacyOnceThenStartsTheServiceAndTheClubs() {
        Hello hello = launch(Hello.class, new Intent());
        assertTrue(((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString().contains("隐私政策"));
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal posted by the button run before focus returns.
        ShadowLooper.idleMainLooper();
        hello.onWindowFocusChanged(true); // the screen's focus back as the dialog closes
        waitFor(hello::isFinishing);
        // Advances the paused looper's clock by 100 ms, so work Hello posted with a short delay
        // runs.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(BaseService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(hello).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(hello).getNextStartedActivity()); // started once

        // Forgets the first launch's dialog, so the check below sees only what the second launch
        // shows.
        ShadowDialog.reset();
        Hello again = launch(Hello.class, new Intent());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(again::isFinishing);
        // Consent was saved by the first launch, so this launch shows no dialog and goes straight
        // on.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningPrivacyClosesTheApp() {
        Hello hello = launch(Hello.class, new Intent());
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(hello::isFinishing);
        // Declining finishes Hello without starting any screen.
        assertNull(shadowOf(hello).getNextStartedActivity());
    }

    @Test
    public void signInWithAPasswordAfterItsChecks() {
        agreePrivacy();
        // Nobody is signed in, so the activity MainActivity starts is the login screen.
        Activity login = follow(launch(MainActivity.class, new Intent()));
        assertTrue(login instanceof LoginActivity);
        // A seven-digit number fails the app's own check, so the toast is already there without
        // waiting and no request is made.
        type(login, R.id.mobile_et, "1380013");
        type(login, R.id.password_et, "123456");
        click(login, R.id.send_bt);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile_et, "13800138000");
        // A wrong password does reach the backend, so its toast is awaited.
        type(login, R.id.password_et, "654321");
        click(login, R.id.send_bt);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password_et, "123456");
        click(login, R.id.send_bt);
        waitFor(login::isFinishing);
        // The seeded manager has user id 1.
        assertEquals(1, app().getLoginUserId());
    }

    @Test
    public void signInWithAnSmsCode() {
        agreePrivacy();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Switches the form to code sign-in, which shows the send-code button used below.
        click(login, R.id.login_type_change);
        type(login, R.id.mobile_et, "13800138000");
        askForACode(login);
        // The code is read from what the backend stored for the number, as a user would read it
        // from the message.
        type(login, R.id.password_et, backend.state.getAsJsonObject("smsCodes").get("13800138000").getAsString());
        click(login, R.id.send_bt);
        waitFor(login::isFinishing);
        assertTrue(app().isLoggedIn());
    }

    /**
     * Asks for a code: a request that fails lets the user ask again; the countdown of the one sent
     * runs on while the user reads the code elsewhere, and lets the user ask again when it ends.
     */
    public void askForACode(BaseActivity screen) {
        TextView send = screen.findViewById(R.id.login_sms_send);
        // With the endpoint removed, the backend answers 404 and the app shows that status as a
        // toast.
        Backend.Endpoint sms = backend.endpoints.remove("user/api/sms/send");
        click(screen, R.id.login_sms_send);
        waitFor(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the send button is usable again and no progress dialog is left
        // showing.
        assertTrue(send.isEnabled() && !screen.progressDialog.isShowing());
        backend.endpoints.put("user/api/sms/send", sms);
        click(screen, R.id.login_sms_send);
        // The button text ends with the countdown suffix once the code has been sent.
        waitFor(() -> send.getText().toString().endsWith("秒后重发"));
        // Pausing and resuming the screen must not stop the countdown.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // Sixty seconds of looper time let the countdown run out.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals(screen.getString(R.string.mobile_code_send), send.getText().toString());
    }

    /** Signs in with WeChat as the account, through its stand-in; the WeChat screen once it has closed. */
    public WXEntryActivity signInWithWeChatAs(String account) {
        agreePrivacy();
        // The property names the account the WeChat sign-in answers with, and it is cleared again
        // once the screen closes.
        System.setProperty("melritia.wechat", account);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.login_wechat);
        // The intent the login screen started opens the WeChat entry screen.
        org.robolectric.android.controller.ActivityController<WXEntryActivity> weChat = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // The intent that screen started itself is handed back to the same instance as a new
        // intent, completing the sign-in round trip.
        weChat.newIntent(shadowOf(weChat.get()).getNextStartedActivity());
        waitFor(() -> weChat.get().isFinishing());
        System.clearProperty("melritia.wechat");
        return weChat.get();
    }

    @Test
    public void signInWithWeChat() {
        // This account is bound to the seeded manager, and a successful sign-in ends by starting
        // MainActivity.
        WXEntryActivity weChat = signInWithWeChatAs("wx-boss");
        assertEquals(1, app().getLoginUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(weChat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWeChatAccountBoundToNoUserIsRefusedAndItsScreenCloses() {
        // An unbound account ends with a toast, and nobody is signed in.
        signInWithWeChatAs("wx-nobody");
        assertEquals("该微信未绑定账号", ShadowToast.getTextOfLatestToast());
        assertFalse(app().isLoggedIn());
    }

    @Test
    public void anAccountWithoutAMobileBindsOne() {
        agreePrivacy();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // An email-like identifier instead of a mobile: the signed-in account has no verified
        // mobile, so MainActivity sends it to BindMobileActivity.
        type(login, R.id.mobile_et, "new@club.example");
        type(login, R.id.password_et, "123456");
        click(login, R.id.send_bt);
        waitFor(login::isFinishing);
        Activity bind = follow(launch(MainActivity.class, new Intent()));
        assertTrue(bind instanceof BindMobileActivity);
        type(bind, R.id.mobile_et, "13700137000");
        askForACode((BaseActivity) bind);
        type(bind, R.id.code_et, backend.state.getAsJsonObject("smsCodes").get("13700137000").getAsString());
        type(bind, R.id.password_et, "abcdef");
        click(bind, R.id.send_bt);
        // Binding is done once the saved user info carries the new mobile; the backend then holds
        // the new password on that user.
        waitFor(() -> "13700137000".equals(app().userInfo.getVerifiedMobile()));
        assertEquals("abcdef", backend.findUser("13700137000").get("password").getAsString());
    }

    public WorkbenchActivity openWorkbench() {
        agreePrivacy();
        signIn();
        // Clears the club signIn chose, so only picking from the list sets it.
        app().setCurrentClub(null);
        return chooseClub(launch(MainActivity.class, new Intent()));
    }

    /** Picks the seeded club from the club list; its workbench once the role is known. */
    public WorkbenchActivity chooseClub(MainActivity main) {
        ListView clubs = main.findViewById(R.id.club_list);
        // The seeded state has exactly one club, so the list waits for one row.
        waitFor(() -> clubs.getAdapter().getCount() == 1);
        clubs.performItemClick(clubs.getChildAt(0), 0, 0);
        WorkbenchActivity workbench = (WorkbenchActivity) follow(main);
        // Role info arrives after the workbench opens, so it is awaited before tests use the
        // workbench.
        waitFor(() -> app().getRoleInfo() != null);
        return workbench;
    }

    @Test
    public void aChosenClubOpensItsWorkbenchWhoseTabsOpenTheirAreas() {
        WorkbenchActivity workbench = openWorkbench();
        assertEquals("星光台球俱乐部", app().getCurrentClub().getTitle());
        // Opening the workbench registers one push device with the backend.
        assertEquals(1, backend.state.getAsJsonObject("pushDevices").size());
        // Tab ids in pager order: clicking the tab at index n must show page n, and that page is
        // fragments.get(n).
        int[] tabs = {R.id.tv_table, R.id.tv_commodity, R.id.tv_cashier, R.id.tv_device, R.id.tv_locker, R.id.tv_notification, R.id.tv_reserve};
        for (int page = 0; page < tabs.length; page++) {
            click(workbench, tabs[page]);
            assertEquals(page, workbench.viewPager.getCurrentItem());
            assertEquals(workbench.fragments.get(page), ((android.support.v4.app.FragmentPagerAdapter) workbench.viewPager.getAdapter()).getItem(page));
        }
        click(workbench, R.id.change_club);
        // Changing club clears the current club and removes the push device, then finishes the
        // workbench.
        waitFor(() -> app().getCurrentClub() == null && backend.state.getAsJsonObject("pushDevices").size() == 0);
        assertTrue(workbench.isFinishing());
    }

    @Test
    public void aClubCreatedWithAMapAddressAndALogoJoinsTheClubList() throws Exception {
        agreePrivacy();
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor(() -> ((ListView) main.findViewById(R.id.club_list)).getAdapter().getCount() == 1);
        click(main, R.id.club_create);
        ClubCreateActivity create = (ClubCreateActivity) follow(main);
        // Each missing field is reported by toast at once, before any request, so no waiting is
        // needed.
        click(create, R.id.send_bt);
        assertEquals("请输入场馆名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.title_et, "湖畔球房");
        click(create, R.id.send_bt);
        assertEquals("请选择场馆地址", ShadowToast.getTextOfLatestToast());

        // the map page lists places; a tap on one goes to the page's back URL
        click(create, R.id.address_pick);
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        WebViewActivity map = launch(WebViewActivity.class, pick);
        // The WebView here only records the URL, so the page is fetched with the app's own HTTP
        // client.
        Request page = new Request.Builder().url(shadowOf(map.webView).getLastLoadedUrl()).build();
        // Takes the first link on the page, one of the listed places.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(app().getHttpClientWrapper().client.newCall(page).execute().body().string());
        assertTrue(link.find());
        // The link comes from HTML, so &amp; is turned back into &. A true return means the app
        // took the link itself and set the map screen's result.
        assertTrue(shadowOf(map.webView).getWebViewClient().shouldOverrideUrlLoading(map.webView, link.group(1).replace("&amp;", "&")));
        // Delivers the map screen's result to the create screen as if the map screen had closed.
        shadowOf(create).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("浙江省杭州市西湖区黄龙路1号黄龙体育中心", ((EditText) create.findViewById(R.id.address_et)).getText().toString());
        // The district is resolved asynchronously after the address is filled in.
        waitFor(() -> create.district != null);

        // A red square saved where the image picker looks, so its grid holds exactly one picture.
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        SearchDialogFragmentsTest.savePicture(photo);
        // With read permission granted, the logo click opens the picker straight away.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(create, R.id.logo);
        Intent pickLogo = shadowOf(create).getNextStartedActivityForResult().intent;
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pickLogo).setup().get();
        waitFor(() -> picker.grid.getChildCount() == 1);
        picker.grid.performItemClick(picker.grid.getChildAt(0), 0, 0);
        shadowOf(create).receiveResult(pickLogo, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload is done when the URL is set and the progress view hidden; its progress must
        // have reached 100.
        waitFor(() -> create.logoUrl != null && create.logoProgress.getVisibility() == View.GONE);
        assertEquals(100f, create.logoProgress.mainProgress, 0.01);

        click(create, R.id.send_bt);
        waitFor(create::isFinishing);
        // The new club comes after the seeded one, at index 1.
        JsonObject club = backend.state.getAsJsonArray("clubs").get(1).getAsJsonObject();
        assertEquals(Arrays.asList("湖畔球房", "浙江省", "杭州市", "西湖区", "30.2693"), Arrays.asList(club.get("title").getAsString(),
                club.get("province").getAsString(), club.get("city").getAsString(), club.get("county").getAsString(), club.get("latitude").getAsString()));
        // The logo URL without its prefix must be a key of the stored objects, showing the upload
        // landed under that key.
        assertTrue(backend.state.getAsJsonObject("objects").has(club.get("logo").getAsString().replace("https://static.cdn.example/", "")));

        ListView clubs = launch(MainActivity.class, new Intent()).findViewById(R.id.club_list);
        waitFor(() -> clubs.getAdapter().getCount() == 2);
        // The club list adapter's items are club titles.
        assertEquals("湖畔球房", clubs.getAdapter().getItem(1));
    }

    @Test
    public void aClubWhoseReviewPassedSaysSoBeforeItsWorkbench() {
        // A club whose status is "pass" gets a notice first instead of its workbench.
        backend.state.getAsJsonArray("clubs").get(0).getAsJsonObject().addProperty("status", "pass");
        agreePrivacy();
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        ListView clubs = main.findViewById(R.id.club_list);
        waitFor(() -> clubs.getAdapter().getCount() == 1);
        clubs.performItemClick(clubs.getChildAt(0), 0, 0);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ClubStatusPassFragment") != null);
        // Nothing is started while the notice is showing.
        assertNull(shadowOf(main).getNextStartedActivity());

        ClubStatusPassFragment notice = (ClubStatusPassFragment) main.getSupportFragmentManager().findFragmentByTag("ClubStatusPassFragment");
        notice.getView().findViewById(R.id.accept).performClick();
        // Accepting the notice posts a DialogDismissEvent, and only then is the workbench started.
        waitFor(() -> lastEvent(DialogDismissEvent.class) != null);
        assertTrue(follow(main) instanceof WorkbenchActivity);
    }

    @Test
    public void theWorkbenchOpensOnTheTabItsIntentNames() {
        agreePrivacy();
        signIn();
        // Tab 5 is the notifications page.
        WorkbenchActivity workbench = launch(WorkbenchActivity.class, new Intent().putExtra("mCurrentTab", 5));
        assertEquals(5, workbench.viewPager.getCurrentItem());
        SwipeRecyclerView list = workbench.fragments.get(5).getView().findViewById(R.id.recycler);
        // The first page holds every seeded notification.
        waitFor(() -> list.getOriginAdapter().getItemCount() == backend.state.getAsJsonArray("notifications").size());
        // A new intent switches the tab of the same activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(workbench, new Intent().putExtra("mCurrentTab", 0));
        assertEquals(0, workbench.viewPager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAWorkbenchWithoutItsClubGoesBackToTheClubList() {
        agreePrivacy();
        signIn();
        app().setClubInfo(null);
        // At phone size, a workbench without club info is already finishing once launch returns.
        assertTrue(launch(WorkbenchActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void signingOutFromTheMoreMenu() {
        WorkbenchActivity workbench = openWorkbench();
        click(workbench, R.id.tv_more);
        View logout = null;
        // The more menu opens in a window of its own, so every window view is searched and the
        // first logout item found is kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            logout = logout != null ? logout : window.findViewById(R.id.tv_more_logout);
        }
        logout.performClick();
        // Confirms the sign-out dialog.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !app().isLoggedIn());
        Activity login = follow(workbench);
        assertTrue(login instanceof LoginActivity);

        // in again: the workbench, back on top, has no club and goes to the club list
        type(login, R.id.mobile_et, "13800138000");
        type(login, R.id.password_et, "123456");
        click(login, R.id.send_bt);
        waitFor(login::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(workbench);
        assertTrue(workbench.isFinishing());
        chooseClub((MainActivity) follow(workbench));
        assertEquals("星光台球俱乐部", app().getClubInfo().getTitle());
    }

    @Test
    public void notificationsPageBadgeAndOpenTheirDialog() throws Exception {
        WorkbenchActivity workbench = openWorkbench();
        // The service is created but never started, and it is destroyed once the badge is checked.
        BaseService service = Robolectric.buildService(BaseService.class).create().get();
        TextView badge = workbench.findViewById(R.id.notification_badge);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the number of seeded notifications.
        assertEquals(String.valueOf(backend.state.getAsJsonArray("notifications").size()), badge.getText().toString());
        service.onDestroy();

        click(workbench, R.id.tv_notification);
        NotificationFragment notifications = (NotificationFragment) workbench.fragments.get(5);
        android.support.v7.widget.RecyclerView list = notifications.getView().findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int row = -1;
        for (int i = 0; i < backend.state.getAsJsonArray("notifications").size(); i++) {
            // Compares titles across all seeded rows, and the last match wins; each row must be
            // laid out here for its holder to be found.
            if (((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notification_title)).getText().toString().equals("球台呼叫服务")) {
                row = i;
            }
        }
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Clicking a table-call notification opens its dialog fragment.
        waitFor(() -> workbench.getSupportFragmentManager().findFragmentByTag("TableCallServiceDialogFragment") instanceof TableCallServiceDialogFragment);
    }

    /** Flings the list from its top to its end, as a user does to see more. */
    public static void scrollToTheEnd(SwipeRecyclerView list) {
        // Returns to the top first, so the fling always travels the whole list.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.fling(0, 50000);
        // One second of looper time lets the fling finish and the list reach its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void notificationsPageOnAfterAFailureAndStartOverWhenShownAgain() {
        JsonArray seeded = backend.state.getAsJsonArray("notifications");
        for (int i = 0; i < 20; i++) {
            JsonObject older = seeded.get(0).getAsJsonObject().deepCopy();
            // Twenty copies of the first notification, with ids 100 to 119 and creation times
            // falling by one, each older than the one before.
            older.addProperty("id", 100 + i);
            older.addProperty("createdTime", 1765700000 - i);
            older.getAsJsonObject("content").addProperty("event", "checkin_success");
            seeded.add(older);
        }
        // Kept so the endpoint can be put back after the failure.
        Backend.Endpoint events = backend.endpoints.get("message/club/notification/events");
        WorkbenchActivity workbench = openWorkbench();
        click(workbench, R.id.tv_notification);
        NotificationFragment notifications = (NotificationFragment) workbench.fragments.get(5);
        SwipeRecyclerView list = notifications.getView().findViewById(R.id.recycler);
        // The first page stops at 20 rows although more are seeded.
        waitFor(() -> list.getOriginAdapter().getItemCount() == 20);

        // the next page fails, then comes when the list is scrolled to its end again
        backend.endpoints.remove("message/club/notification/events");
        scrollToTheEnd(list);
        waitFor(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        settle(); // the scroll may have asked again while the server still failed
        backend.endpoints.put("message/club/notification/events", events);
        scrollToTheEnd(list);
        // After the retry, the list holds every seeded notification.
        waitFor(() -> list.getOriginAdapter().getItemCount() == seeded.size());

        // shown again, the tab starts over from the first page
        click(workbench, R.id.tv_table);
        click(workbench, R.id.tv_notification);
        settle();
        // Coming back to the tab reloads only the first page, so the count drops to 20 again.
        assertEquals(20, list.getOriginAdapter().getItemCount());

        // a first page that comes back refused keeps the list shown
        backend.endpoints.put("message/club/notification/events", call -> {
            throw new Backend.Fail(1, "服务繁忙");
        });
        // The event makes the tab load its first page again, this time from the refusing endpoint.
        EventBusHelper.getInstance().post(new NotificationComingEvent(seeded.size() + 1, 0));
        waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        list.scrollToPosition(0);
        // Rows from before the refused reload are still there: row 2 gets a holder and takes a
        // click.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        EventBusHelper.getInstance().post(new NotificationComingEvent(seeded.size() + 1, 0));
        // Had a subscriber thrown while handling the second event, the bus would have posted this
        // event and onEvent would have recorded it.
        assertNull(lastEvent(SubscriberExceptionEvent.class));

        // closed with the workbench, the tab is off the bus
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(workbench);
        // Destroying the workbench must unregister the tab from the bus.
        assertFalse(EventBusHelper.getInstance().isRegistered(notifications));
    }

    @Test
    public void theScreenLockOpensWithThePassword() {
        WorkbenchActivity workbench = openWorkbench();
        click(workbench, R.id.screen_lock_bt);
        waitFor(() -> workbench.getSupportFragmentManager().findFragmentByTag("ScreenLockDialogFragment") != null);
        ScreenLockDialogFragment lock = (ScreenLockDialogFragment) workbench.getSupportFragmentManager().findFragmentByTag("ScreenLockDialogFragment");
        ((EditText) lock.getView().findViewById(R.id.password_et)).setText("000000");
        assertFalse(lock.editorActionListener.onEditorAction(lock.passwordField, EditorInfo.IME_ACTION_UNSPECIFIED, null)); // a keyboard's action, with no key
        lock.getView().findViewById(R.id.ok).performClick();
        // A wrong password gives a toast and leaves the lock showing.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) lock.getView().findViewById(R.id.password_et)).setText("123456");
        // The right password is the seeded manager's, as in the sign-in tests, and it removes the
        // lock fragment.
        lock.getView().findViewById(R.id.ok).performClick();
        waitFor(() -> !lock.isAdded());
    }

    @Test
    public void theVersionCheckOffersTheUpdateAndDownloadsIt() {
        agreePrivacy();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        backend.state.getAsJsonObject("appVersion").addProperty("description", "会员储值立享95%优惠");
        // false is passed through as the call's only argument; the check runs asynchronously, so
        // its dialog is awaited.
        login.checkAppVersion(false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message carries the description set on the backend.
        assertTrue(((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString().contains("95%"));
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // Accepting starts VersionService with the download request, which the test then runs by
        // hand.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VersionService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(VersionService.class, download).create().startCommand(0, 1);
        // The downloaded file is expected under this name in the public Downloads directory.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "appname_1.1.0.apk");
        // The wait also needs isOnline to have turned false, which the next check expects to stay
        // so.
        waitFor(() -> apk.exists() && !app().isOnline());
        assertEquals("新版本下载完成", ShadowToast.getTextOfLatestToast());

        backend.state.getAsJsonObject("appVersion").addProperty("version", "1.0.0");
        ShadowDialog.reset();
        login.checkAppVersion(false);
        // A dialog shows for this answer too; here only its existence is checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(app().isOnline());

        // versions compare part by part: 1.10.0 is newer than 1.9.0
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Raises the installed version name so the next check compares 1.10.0 against 1.9.0.
        shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).versionName = "1.10.0";
        backend.state.getAsJsonObject("appVersion").addProperty("version", "1.9.0");
        login.checkAppVersion(false);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // A comparison of the whole strings would rank 1.9.0 above 1.10.0 and offer an update
        // instead of this message.
        assertEquals("当前版本 1.10.0 已是最新版本", ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theCustomerDisplayShowsTheClubOnASecondScreen() {
        // Adds a second display before the workbench opens, so there is a screen to present on.
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        WorkbenchActivity workbench = openWorkbench();
        workbench.onWindowFocusChanged(true);
        WelcomeDisplay display = workbench.getPresentation();
        assertNotNull(display);
        // The welcome text is filled asynchronously, so the test waits for it.
        waitFor(() -> ((TextView) display.findViewById(R.id.welcome_club_text)).getText().toString().equals("欢迎光临星光台球俱乐部"));
        assertEquals(View.GONE, display.findViewById(R.id.cart_rl).getVisibility()); // no cart column before anything is in the cart
    }
}
