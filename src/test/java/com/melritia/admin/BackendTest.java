/*
 * Base class for app tests. Before each test it clears static state the app keeps between tests,
 * starts a fresh backend, binds the Bluetooth LE service, points the app at the backend and
 * subscribes the test to a new bus. Tests drive the paused main looper through waitFor and settle,
 * read posted events with lastEvent, and set up a signed-in manager with signIn. After each test
 * it waits for running requests, so their replies land in the test that made them.
 */
package com.melritia.admin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melritia.admin.domain.ClubInfo;
import com.melritia.admin.domain.UserInfo;
import com.melritia.admin.service.BluetoothLeService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.Backend;
import unnamed.CommonUtils;
import unnamed.RequestTask;
import unnamed.StringUtils;

/** Runs the app against the backend stand-in, started in this JVM on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class BackendTest {

    public Backend backend;
    /**
     * Every event posted after registration, oldest first; as an instance field it starts empty
     * for each test.
     */
    public final List<Object> events = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // each test gets its own bus, so screens of earlier tests receive nothing
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault call creates a new instance.
        bus.set(null, null);
        // the clock starts over with each test; a click of an earlier test must not make this one's look rapid
        CommonUtils.lastClickTime = Long.MAX_VALUE;
        CommonUtils.dialog = null;
        StringUtils.lastClickTime = Long.MAX_VALUE;
        backend = Backend.start();
        // the light service, bound as the device binds it
        BluetoothLeService light = Robolectric.setupService(BluetoothLeService.class);
        // Binding the service by this component name now hands out this instance's binder, so code
        // that binds it talks to light.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), light.onBind(null));
        // Set before any activity is built, so every request of the test goes to this backend.
        System.setProperty(MainApplication.SERVER_PROPERTY, backend.url());
        // Registered after the reset, so the test subscribes to the same bus the app will use.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() throws Exception {
        // Unregistered before anything else, so replies landing below do not add to events.
        EventBus.getDefault().unregister(this);
        backend.stop();
        // replies still on their way belong to this test's screens: let them land now, not in the next test
        ThreadPoolExecutor requests = (ThreadPoolExecutor) RequestTask.executor;
        // Up to 100 looks 20 ms apart, about two seconds, for the request threads to go quiet.
        for (int i = 0; i < 100 && requests.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        try {
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException screenGone) {
            // a reply for a screen the test already closed
        }
        // Cleared so that nothing after the test reaches the stopped backend's address.
        System.clearProperty(MainApplication.SERVER_PROPERTY);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    public MainApplication app() {
        return MainApplication.getInstance();
    }

    /** Signs in the seeded manager and chooses the seeded club, as sign-in and the club list do. */
    public void signIn() {
        Gson gson = new Gson();
        // The user is looked up in the backend's seeded state by mobile and saved as if sign-in
        // had returned it.
        app().saveUserInfo(gson.fromJson(Backend.publicUser(backend.findUser("13800138000")), UserInfo.class));
        JsonElement club = backend.state.getAsJsonArray("clubs").get(0);
        // Current club and club info are parsed separately, giving two distinct objects with the
        // same content.
        app().setCurrentClub(gson.fromJson(club, ClubInfo.class));
        app().setClubInfo(gson.fromJson(club, ClubInfo.class));
    }

    /** Runs the main looper, as a device would, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall time. The looper is idled before every check, so work
        // that posts results is seen at once: waitFor(() -> true) idles exactly once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After the deadline the condition gets one last check; if it still fails, the test fails
        // with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Shows the dialog in a new activity, then turns the screen: the dialog the activity makes again from what it saved. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T showTurned(T dialog, String tag) {
        ActivityController<AppCompatActivity> turned = Robolectric.buildActivity(AppCompatActivity.class).setup();
        dialog.show(turned.get().getSupportFragmentManager(), tag);
        // show commits the fragment asynchronously, so the test waits for it before recreating the
        // activity.
        waitFor(() -> turned.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        turned.recreate();
        // After recreate, the fragment found is the one restored from saved state, a different
        // instance from the dialog passed in.
        return (T) turned.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits until no request is on its way and their replies have landed, with the requests those replies made. */
    public static void settle() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) RequestTask.executor;
        int[] quiet = {0};
        // a request just handed to a waiting thread counts as active only once that thread wakes: wait for three quiet looks
        waitFor(() -> (quiet[0] = requests.getActiveCount() == 0 ? quiet[0] + 1 : 0) >= 3);
    }

    /** The last event of that type posted on the app's bus, or null. */
    public <T> T lastEvent(Class<T> type) {
        // Searches newest first; isInstance also matches subclasses of type.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        return null;
    }
}
