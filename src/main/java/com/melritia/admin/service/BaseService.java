/*
 * Runs a repeating count fetch. fetchCounts is first posted on the main looper in onCreate and
 * reposts itself every COUNT_INTERVAL until onDestroy removes it. Replies return to handler as
 * message 1, and postCounts turns them into a NotificationComingEvent. The static activities map
 * is shared by every screen for the life of the process.
 */
package com.melritia.admin.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritia.admin.MainApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.NotificationComingEvent;
import unnamed.RequestBuilder;
import unnamed.RequestTask;

/**
 * The app's background service: while a club is chosen it fetches the notification counts every
 * half minute and posts them (NotificationComingEvent). It also keeps the open screens by name.
 */
public class BaseService extends Service {

    /**
     * In milliseconds: 30 × 1000 = 30000, half a minute between ticks.
     */
    public static final long COUNT_INTERVAL = 30 * 1000;
    /**
     * Weak references let a kept screen be collected once it is gone. A second register under the
     * same name replaces the first.
     */
    public static final Map<String, WeakReference<Activity>> activities = new HashMap<>();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled, so a failed request is dropped and the next tick tries
            // again.
            if (msg.what == 1) {
                postCounts(msg.getData().getString("data"));
            }
        }
    };
    public final Runnable fetchCounts = new Runnable() {
        @Override
        public void run() {
            if (MainApplication.getInstance().isLoggedIn() && MainApplication.getInstance().getCurrentClub() != null) {
                new RequestTask(handler, AppConstants.URL_NOTIFICATION_COUNTS, RequestBuilder.build(BaseService.this, ""), 1).execute();
            }
            // Reposted whether or not a request went out, so counts begin within 30 s of a club
            // being chosen.
            handler.postDelayed(this, COUNT_INTERVAL);
        }
    };

    /** Keeps the screen under the name, so another screen can find it. */
    public static void register(Activity activity, String name) {
        activities.put(name, new WeakReference<>(activity));
    }

    /** The open screen kept under the name, or null. */
    public static Activity getActivityByName(String name) {
        WeakReference<Activity> ref = activities.get(name);
        return ref == null ? null : ref.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(fetchCounts);
    }

    @Override
    public void onDestroy() {
        // Without this, the runnable would keep reposting itself on the main looper after the
        // service ends.
        handler.removeCallbacks(fetchCounts);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void postCounts(String data) {
        try {
            JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
            // A code above 0 posts nothing. For example,
            // {"code":0,"value":{"count":5,"unreadCount":2}} posts NotificationComingEvent(5, 2).
            if (reply.get("code").getAsInt() > 0) {
                return;
            }
            JsonObject counts = reply.getAsJsonObject("value");
            EventBusHelper.getInstance().post(new NotificationComingEvent(counts.get("count").getAsInt(), counts.get("unreadCount").getAsInt()));
        } catch (RuntimeException e) {
            // Missing keys, or text that isn't a JSON object, throw at runtime and are only
            // logged.
            Logger.logException(e);
        }
    }
}
