/*
 * Static helpers for an Android app that format time, map display and camera rotation to degrees,
 * show loading and prompt dialogs, read and write shared preferences, move bytes between files,
 * streams and the network, build bitmaps, run view animations and query system state. One loading
 * dialog and one prompt dialog are held in static fields, so a dismiss or a check of whether a
 * dialog is showing acts on the dialog the last show call built. The click timestamp is also
 * static and shared, as are the main-thread handler and the single background executor.
 * linkifyHtml passes each link to replaceUrlSpan, and showDialogWithButtons uses linkifyHtml for
 * text content. downloadBytes hands its stream to readStreamBytes, and hasLauncherShortcut looks
 * up its provider through getProviderAuthority.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melritia.admin.R;
import com.melritia.admin.ui.WebViewActivity;
import com.melritia.admin.widget.GuideView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonUtils {
    /**
     * Log tag passed to Logger by most methods here.
     */
    public static final String TAG = "e20";
    /**
     * Holds the last dialog built by showLoadingDialog, and with it the context that built it,
     * until a call with another context replaces it.
     */
    public static LoadingDialog loadingDialog;
    public static ContentValues contentValues;
    public static final float dimBrightness = 0.7f;

    /**
     * The prompt dialog that showDialogWithButtons built most recently; it is checked there so
     * that a second prompt is not stacked over one that is still showing.
     */
    public static PromptDialog dialog = null;
    public static final int MAX_RETRIES = 5;
    public static final int MAX_IMAGE_PIXELS = 2764800;
    /**
     * Bound to the main looper when the class loads, so runnables posted here run on the UI thread
     * whatever thread posts them.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so tasks passed to executeTask run one at a time in the order they were
     * submitted.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Builds "HH:MM:SS" from milliseconds, dropping the leftover milliseconds. For 3725000 ms:
     * second=3725, minute=62, hour=1, giving "01:02:05". Hours never wrap, so 100 hours gives
     * "100:00:00".
     */
    public static String formatTime(long mills) {
        //秒
        int second = (int) (mills / 1000);
        //分钟
        int minute = second / 60;
        //小时
        int hour = minute / 60;

        String hourStr, minuteStr, secondStr;

        // Pads single-digit hours to two digits; larger hours are printed as they are.
        if (hour >= 0 && hour < 10) {
            hourStr = "0" + hour + ":";
        } else {
            hourStr = hour + ":";
        }

        // Minutes wrap to 0..59 only when there is at least one hour; with hour 0 the total
        // minutes are already under 60.
        if (hour > 0) {
            minute = minute % 60;
        }

        if (minute >= 0 && minute < 10) {
            minuteStr = hourStr + "0" + minute + ":";
        } else {
            minuteStr = hourStr + minute + ":";
        }

        // Seconds always wrap to 0..59, since the minutes and hours above already count the rest.
        second = second % 60;
        if (second >= 0 && second < 10) {
            secondStr = minuteStr + "0" + second;
        } else {
            secondStr = minuteStr + second;
        }
        return secondStr;
    }

    /**
     * Maps the default display's Surface rotation constant to degrees, so ROTATION_90 gives 90;
     * any other value leaves 0.
     */
    public static int getDisplayRotationAngle(Activity activity) {
        int degrees = 0;

        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        return degrees;
    }

    /**
     * True on API 19 and above.
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True on API 23 and above; each call also writes the result to the info log.
     */
    public static boolean isMarshmallow() {
        Logger.info(TAG, "isMarshmallow.................." + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Looks for a launcher shortcut by the app's name. It finds the content provider guarded by
     * the launcher's READ_SETTINGS permission, then queries that provider's favorites table for
     * rows whose title equals the trimmed app_name string. Any exception is logged and gives
     * false.
     */
    public static boolean hasLauncherShortcut(Context context) {
        boolean isInstallShortcut = false;
        try {
            final ContentResolver cr = context.getContentResolver();
            // When no installed provider uses that permission, the authority is null and the URI
            // built from it points at no real provider, so the query finds nothing and the result
            // is false.
            String AUTHORITY = getProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
            final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
            // Only the row count matters; the requested title and iconResource columns are never
            // read.
            Cursor c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{context.getString(R.string.app_name).trim()}, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return isInstallShortcut;
    }

    /**
     * Matches serviceName against the full class name of each running service. Only the first 30
     * entries the system returns are checked, so a matching service past them is reported as not
     * running.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list returns false at once; a non-empty list is scanned until the first class
        // name that matches.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * The dialog is built with the context passed and reused while the same context shows it; a
     * new context gets a new dialog, as one bound to a destroyed activity's window cannot show.
     */
    public static void showLoadingDialog(Context context) {
        try {
            if (loadingDialog == null || loadingDialog.context != context) {
                loadingDialog = new LoadingDialog(context, R.style.dialog);
            }
            loadingDialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Same rotation-to-degrees mapping as getDisplayRotationAngle, returning directly from the
     * switch; used by getCameraDisplayOrientation.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Divides by 0.0441 and truncates toward zero: 1 gives 22 (from 22.67) and 10 gives 226.
     */
    public static int scaleByFactor(int d) {
        double scale = d / 0.0441;
        return (int) scale;
    }

    /**
     * Reads a string from the "ibladmindata" preferences file, which is opened in multi-process
     * mode to match putPreference; returns null when the key is absent.
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences sharedata = context.getSharedPreferences("ibladmindata", Context.MODE_MULTI_PROCESS);
        return sharedata.getString(key, null);
    }

    /**
     * Parses the HTML into spans and gives each link a click handler from replaceUrlSpan, so links
     * open inside WebViewActivity rather than through the URLSpan's own handling.
     */
    public static CharSequence linkifyHtml(final Context context, String html) {
        Spanned text = Html.fromHtml(html);
        SpannableStringBuilder buffer = new SpannableStringBuilder(text);
        URLSpan[] currentSpans = buffer.getSpans(0, text.length(), URLSpan.class);
        for (final URLSpan span : currentSpans) {
            replaceUrlSpan(context, buffer, span);
        }
        return buffer;
    }

    /**
     * Returns a string meta-data value from this package's manifest. A null context or key, a
     * missing package, an absent meta-data bundle or a missing key all give null, as does a value
     * that is not a String, because Bundle.getString returns null on a type mismatch.
     */
    public static String getMetaDataString(Context context, String metaDataKeyString) {
        if (context == null || metaDataKeyString == null)
            return null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info != null ? info.metaData : null;
            return bundle != null ? bundle.getString(metaDataKeyString) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and converts it to pixels;
     * returns 0 when the resource id is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int res = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (res > 0) {
            result = context.getResources().getDimensionPixelSize(res);
        }
        return result;
    }

    /**
     * Same check as isServiceRunning, limited in the same way to 30 running services, but it goes
     * through the application context and returns on the first match.
     */
    public static boolean hasRunningService(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> services = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(30);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the debuggable flag the package was installed with, rather than any runtime setting.
     */
    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Uses the activity's fully qualified class name, since isTopActivity compares against the top
     * activity's full class name.
     */
    public static boolean isActivityForeground(Activity activity) {
        String clsName = activity.getClass().getName();
        return isTopActivity(activity, clsName);
    }

    /**
     * Reads a channel name from the name of an entry inside the installed APK. The first entry
     * whose name starts with "META-INF/mbpchannel" wins; the text after its first underscore is
     * the channel. "META-INF/mbpchannel_abc_x" splits into three parts and yields "abc_x". With no
     * such entry, or with an entry that has no underscore, the result is a fixed default name. I/O
     * errors are printed and lead to the same default.
     */
    public static String getChannelFromApk(Context context) {
        String channel = "";
        ZipFile zipfile = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String sourceDir = appInfo.sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The scan stops at the first match, so the order of entries in the zip decides
                // which one is used when there are several.
                if (entryName.startsWith("META-INF/mbpchannel")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // With no matching entry, channel is "", which splits into a single element and so takes
        // the default branch.
        String[] result = channel.split("_");
        if (result == null || result.length < 2) {
            channel = "mengbaopai";
        } else {
            // Cuts after the first part and its underscore instead of taking result[1], so
            // underscores inside the channel text are kept.
            channel = channel.substring(result[0].length() + 1);
        }
        return channel;
    }

    /**
     * Little-endian 16-bit read: b[offset] is the low byte and b[offset+1] the high byte, so
     * {0x34, 0x12} gives 0x1234. The high byte is sign-extended, but the cast to short keeps only
     * 16 bits.
     */
    public static short readShortLE(byte b[], int offset) {
        return (short) ((b[offset + 1] << 8 | b[offset + 0] & 0xff));
    }

    /**
     * Compares activityName with the class name of the top activity in the most recent task only.
     * A null context, an empty name, a missing ActivityManager or an empty task list all give
     * false.
     */
    public static boolean isTopActivity(Context context, final String activityName) {
        if (context == null || TextUtils.isEmpty(activityName))
            return false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        // Asks for just one task, the front one, which is all the comparison needs.
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            String topActivityName = runningTasks.get(0).topActivity.getClassName();
            if (activityName.equals(topActivityName))
                return true;
        }
        return false;
    }

    /**
     * Splits on every comma and keeps empty pieces: "a,,b," gives ["a", "", "b", ""], and a string
     * with no comma gives a one-element list. Null or empty input returns null, not an empty list.
     */
    public static List<String> splitToList(String data){
        if (data != null && !data.equals("")) {
            String _tmp = data;
            List<String> tmp = new ArrayList<String>();
            int pos;
            pos = _tmp.indexOf(',');
            while (-1 != pos) {
                tmp.add(_tmp.substring(0, pos));
                _tmp = _tmp.substring(pos + 1);
                pos = _tmp.indexOf(',');
            }
            tmp.add(_tmp);
            return tmp;
        } else {
            return null;
        }
    }
    /**
     * Sets this window's brightness to dimBrightness, but only while the system is in automatic
     * brightness mode; in manual mode, or when the setting is missing and reads as 0, the window
     * is left unchanged.
     */
    public static void applyLowBrightness(Window window, ContentResolver contentResolver) {
        int brightnessMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        if (brightnessMode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = dimBrightness;
        window.setAttributes(params);
    }

    /**
     * Works out how far to rotate the camera preview so that it appears upright. For a front
     * camera with sensor orientation 270 on a display at 90, (270+90)%360=0 and the mirror step
     * gives 0. For a back camera with orientation 90 on a display at 0, (90-0+360)%360=90.
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        android.hardware.Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degrees = getDisplayRotation(activity);

        int result = 0;

        // The front camera image is mirrored, so the angle is added and then negated. Adding 360
        // before % keeps the result in 0..359.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // For a back camera the display angle is subtracted; adding 360 avoids a negative
            // remainder, so an orientation of 0 on a display at 90 gives 270.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * One timestamp shared by every caller of isRapidClick, so a click on any control counts
     * against clicks on all the others.
     */
    public static long lastClickTime = 0;

    /**
     * True when under 600 ms have passed since the last click that was accepted. A rejected click
     * does not move the timestamp: clicks at 1000, 1400 and 1700 ms give false, true, false,
     * because 1700 is 700 ms after 1000. A gap of 0 or less, from a click in the same millisecond
     * or a clock set back, counts as accepted.
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Reads a channel value from a fixed manifest meta-data key. The fixed default name is used
     * only when the package lookup itself fails; a missing key gives null.
     */
    public static String getUmengChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(TAG, e);
            channel = "mengbaopai";
        }
        return channel;
    }

    /**
     * Snaps a sensor angle to the nearest multiple of 90 unless it is within 50 degrees of
     * lastRotation, measured the short way round the circle. A lastRotation of -1 means there is
     * none yet, so the angle always snaps. For example, 100 after 90 keeps 90; 140 after 90 snaps
     * to 180; 350 after 0 is only 10 degrees away, so it keeps 0.
     */
    public static int snapRotation(int rotation, int lastRotation) {
        boolean shouldRound = true;
        if (lastRotation != -1) {
            int diff = Math.abs(rotation - lastRotation);
            shouldRound = Math.min(diff, 360 - diff) >= 50;
        }
        // Adding 45 before the integer division rounds to the nearest quarter turn, and % 360
        // folds 360 to 0: 330 gives 375/90=4, then 360, then 0.
        if (shouldRound) rotation = ((rotation + 45) / 90 * 90) % 360;
        return shouldRound ? rotation : lastRotation;
    }

    /**
     * Animates imageContainer over 1500 ms from where gallity sits to its own layout place,
     * growing from gallity's width ratio to full size with the pivot at the top-left. gallity is
     * hidden and imageContainer shown as the animation starts.
     */
    public static void animateImageTransition(final Context context, final ImageView imageContainer, final ImageView gallity) {
        int left = imageContainer.getLeft();
        int top = imageContainer.getTop();

        int galllity_left = gallity.getLeft();
        int galllity_top = gallity.getTop();
        System.out.println("scaleY: " + galllity_top + " bottom: " + gallity.getBottom());

        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;

        // The four values are offsets on top of imageContainer's layout position. The start offset
        // is gallity's left, and its top less the status bar height; the end offset is
        // imageContainer's own left and top.
        translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, galllity_left, Animation.ABSOLUTE, left,
                Animation.ABSOLUTE, galllity_top - CommonUtils.getStatusBarHeight(context), Animation.ABSOLUTE, top);
        translateAnimation.setDuration(1500);
        animationSet.addAnimation(translateAnimation);

        // Both axes start from the width ratio, so a gallity 100 px wide over a 400 px container
        // starts at 0.25 on X and Y. A container of zero width divides by zero here.
        ScaleAnimation scaleAnimation = new ScaleAnimation(gallity.getWidth() / (float) imageContainer.getWidth(), 1, gallity.getWidth() / (float) imageContainer.getWidth(), 1,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        scaleAnimation.setDuration(1500);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setFillEnabled(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                gallity.setVisibility(View.INVISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clearing the animation on end lets the view draw at its plain layout position
                // again.
                imageContainer.clearAnimation();
            }
        });

        imageContainer.startAnimation(animationSet);
    }

    /**
     * Sorts camera sizes by height ascending and then by width, so 640x480 comes before 720x480,
     * which comes before 1280x720.
     */
    public static class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(final Camera.Size lhs, final Camera.Size rhs) {
            if (lhs.height != rhs.height)
                return lhs.height - rhs.height;
            else
                return lhs.width - rhs.width;
        }
    }

    /**
     * Reads the current camera's parameters each call; the camera must be open.
     */
    public static List<Camera.Size> getPreviewSizes(Camera camera) {
        return camera.getParameters().getSupportedPreviewSizes();
    }

    /**
     * Any name that StringUtils.isBlank accepts gives false without touching the file system.
     */
    public static boolean isFileExists(String fname) {
        if (StringUtils.isBlank(fname))
            return false;
        File file = new File(fname);
        return file.exists();
    }

    /** Appends the text of each file in the directory filePath to the file desPath. */
    public static void copyDirectoryFiles(String filePath, String desPath) {
        File file = new File(filePath);
        File[] fileArrays = file.listFiles();
        if (fileArrays.length > 0) {
            for (int i = 0; i < fileArrays.length; i++) {
                try {
                    FileReader fileReader = new FileReader(fileArrays[i]);
                    // The writer is opened in append mode for each source file, so what desPath
                    // already holds is kept and files are added in the order listFiles returns,
                    // which is not sorted. A subdirectory cannot be opened by FileReader; the
                    // IOException is logged and that entry is skipped.
                    FileWriter fileWriter = new FileWriter(desPath, true);
                    char[] buffer = new char[1024];
                    int len;
                    while ((len = fileReader.read(buffer)) != -1) {
                        fileWriter.write(buffer, 0, len);
                    }
                    fileReader.close();
                    fileWriter.close();
                } catch (IOException e) {
                    Logger.logException(TAG, e);
                }
            }
        }
    }

    /**
     * Passes each given path, one after another, to StringUtils.deleteRecursively.
     */
    public static void deleteFiles(String... files) {
        for (String s : files) {
            File dir = new File(s);
            StringUtils.deleteRecursively(dir);
        }
    }

    /**
     * Delegates with a neutral label that is only shown when pos_neg is 3.
     */
    public static void showDialog(final Context context, String title, String contents,
                                  View view, final int pos_neg, final String msg_pos,
                                  final String msg_neg, final Handler mhandler) {
        showDialogWithButtons(context, title, contents, view, pos_neg, msg_pos, msg_neg, "", mhandler);
    }

    /**
     * Shows a modal prompt and reports which button closed it through mhandler: what=1 for
     * positive, 0 for negative and 2 for neutral. pos_neg picks the buttons: 1 shows positive
     * only, 2 adds negative and 3 adds neutral; any other value acts as 1. The dialog cannot be
     * cancelled, so it closes only through a button.
     */
    public static void showDialogWithButtons(final Context context, String title, String contents, View view,
                                             final int pos_neg, final String msg_pos, final String msg_neg, String neutral,
                                             final Handler mhandler) {
        // Returns without change while an earlier prompt is still showing, so a second request
        // made meanwhile is dropped, not queued.
        if (null != dialog && dialog.isDialogShowing()) return;
        dialog = new PromptDialog(context);
        if (TextUtils.isEmpty(title)) {
            dialog.setTitle(context.getString(R.string.app_name));
        } else {
            dialog.setTitle(title);
        }
        // Text content wins over the view: when contents is non-null it is rendered as HTML with
        // in-app links and view is ignored.
        if (contents != null) {
            dialog.setMessageText(linkifyHtml(context, contents));
        } else {
            dialog.setView(view);
        }

        Window w = dialog.getDialogWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Fixes the width at 288 dp converted to pixels; at density 2.0 that is 576 px.
        int width = (int) (288 * dm.density);
        lp.width = width;

        w.setAttributes(lp);
        String positive = msg_pos;
        if (positive == null)
            positive = context.getString(R.string.accept);
        String negative = msg_neg;
        if (negative == null)
            negative = context.getString(R.string.cancel);
        // Bad values are normalised to 1 first, so the check below always passes and the positive
        // button is always added.
        int _pos_neg = pos_neg;
        if (_pos_neg != 1 && _pos_neg != 2 && _pos_neg != 3) {
            _pos_neg = 1;
        }
        if (_pos_neg == 1 || _pos_neg == 2 || _pos_neg == 3) {
            // Each listener sends its message before dismissing the dialog, and skips the message
            // when mhandler is null.
            dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mhandler != null) {
                        Message m = mhandler.obtainMessage();
                        m.what = 1;
                        mhandler.sendMessage(m);
                    }
                    dialog.dismiss();
                }
            });
        }

        if (_pos_neg == 2 || _pos_neg == 3) {
            dialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mhandler != null) {
                        Message m = mhandler.obtainMessage();
                        m.what = 0;
                        mhandler.sendMessage(m);
                    }
                    dialog.dismiss();
                }
            });
        }

        if (_pos_neg == 3) {
            dialog.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mhandler != null) {
                        Message m = mhandler.obtainMessage();
                        m.what = 2;
                        mhandler.sendMessage(m);
                    }
                    dialog.dismiss();
                }
            });
        }

        // With both ways of cancelling off, every close goes through a button listener, so the
        // handler always hears which choice was made.
        dialog.setCancelable(false);
        dialog.setCancelOnTouchOutside(false);
        dialog.show();
    }

    /**
     * On the main thread the runnable finishes before this returns; from any other thread it is
     * posted to mainHandler and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else mainHandler.post(runnable);
    }

    /**
     * Adds a ClickableSpan over the same range, with the same flags as the given link, that starts
     * WebViewActivity with the URL in "links" and an empty "title". The original URLSpan is left
     * on the buffer. The context must be able to start an activity when the link is clicked.
     */
    public static void replaceUrlSpan(final Context context, SpannableStringBuilder buffer, final URLSpan span) {
        int start = buffer.getSpanStart(span);
        int end = buffer.getSpanEnd(span);
        int flags = buffer.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("links", span.getURL());
                intent.putExtra("title", "");
                context.startActivity(intent);
            }
        };
        buffer.setSpan(clickable, start, end, flags);
    }

    /**
     * Dismisses only a dialog that is still showing and keeps the instance for reuse by
     * showLoadingDialog. Exceptions, such as a dismiss after the owning window is gone, are
     * logged.
     */
    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Scales to exactly 89x89 pixels whatever the aspect ratio, so 178x356 uses factors 0.5 and
     * 0.25 and comes out stretched. Filtering is on for smoother output.
     */
    public static Bitmap scaleBitmap( Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int n = 89;
        float scaleWidth = ((float) n) / width;
        float scaleHeight = ((float) n) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Crops the top-left square of side min(width, height) and returns it as JPEG bytes at quality
     * 100. A 640x480 image keeps columns 0..479 at full height.
     */
    public static byte[] cropSquareJpeg(Bitmap image, boolean fromVideo) {
        int width, height;

        // The shorter side sets both width and height of the square.
        if (image.getHeight() > image.getWidth()) {
            width = image.getWidth();
            height = image.getWidth();
        } else {
            width = image.getHeight();
            height = image.getHeight();
        }

        // RGB_565 has no alpha and 16 bits per pixel, so any transparency is lost before encoding.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);
        while (true) {
            // Equal source and destination rects copy pixels one to one without scaling, taken
            // from the top-left corner.
            canvas.drawBitmap(image, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            // When the image came from video, the source bitmap is recycled here and must not be
            // used by the caller afterwards.
            if (fromVideo) image.recycle();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            output.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            output.recycle();

            byte[] bytes = outputStream.toByteArray();
            try {
                outputStream.close();
                return bytes;
            } catch (Exception e) {
                width = image.getHeight();
                height = image.getHeight();
            }
        }
    }

    /**
     * Downloads the whole body of a GET request. On a non-200 status, a bad URL or an I/O error
     * the stream stays null; readStreamBytes then catches the failure on the null stream, so every
     * failure gives null.
     */
    public static byte[] downloadBytes(String url) {
        InputStream inputStream = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                inputStream = conn.getInputStream();
        } catch (MalformedURLException e) {
            Logger.logException(TAG, e);
        } catch (IOException e) {
            Logger.logException(TAG, e);
        }
        return readStreamBytes(inputStream);
    }

    /**
     * Reads one byte at a time until end of stream and returns everything read. Any exception,
     * including a null stream, is logged and gives null. inputStream is not closed here; the
     * caller keeps it.
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        try {
            int bt;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bt = inputStream.read()) != -1) {
                output.write(bt);
            }
            byte[] bs = output.toByteArray();
            output.close();
            return bs;
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return null;
        }
    }

    /**
     * Reads len bytes starting at offset. A len of -1 means the whole file length, so it only
     * passes the bounds check when offset is 0. For a 100-byte file: offset 10 with len 20 reads
     * bytes 10..29, offset 90 with len 20 returns null, offset 0 with len -1 reads all 100 bytes,
     * and offset 10 with len -1 returns null.
     */
    public static byte[] readFileRange(String fname, int offset, int len) {
        if (fname == null)
            return null;

        byte[] result = null;
        File file = new File(fname);
        if (!file.exists()) {
            Logger.warn(TAG, "readFromFile: file not found");
            return null;
        } else if (len == -1) {
            len = (int) file.length();
        }

        Logger.debug(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));
        if (offset < 0) {
            Logger.info(TAG, "readFromFile invalid offset:" + offset);
            return null;
        } else if (len <= 0) {
            Logger.info(TAG, "readFromFile invalid len:" + len);
            return null;
        } else if ((offset + len) > (int) file.length()) {
            Logger.info(TAG, "readFromFile invalid file len:" + file.length());
            return null;
        }

        try {
            RandomAccessFile rfile = new RandomAccessFile(fname, "r");
            result = new byte[len];
            rfile.seek(offset);
            rfile.readFully(result);
            rfile.close();
        } catch (Exception e) {
            Logger.info(TAG, "readFromFile : errMsg = " + e.getMessage());
            Logger.logException(TAG, e);
        }

        return result;
    }

    /**
     * Scans every installed package's providers and returns the authority of the first one whose
     * read or write permission equals the given permission; the order comes from the package
     * manager. Null permission or no match gives null.
     */
    public static String getProviderAuthority(Context context, String permission) {
        if (permission == null) return null;
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> applications = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (applications != null) {
            for (PackageInfo application : applications) {
                ProviderInfo providers[] = application.providers;
                if (providers != null) {
                    for (ProviderInfo info : providers) {
                        if (permission.equals(info.readPermission)) return info.authority;
                        if (permission.equals(info.writePermission)) return info.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Inverse of readShortLE: the low byte goes to b[offset] and the high byte to b[offset+1], so
     * 0x1234 writes {0x34, 0x12}.
     */
    public static void writeShortLE(byte b[], short v, int offset) {
        b[offset + 1] = (byte) (v >> 8);
        b[offset + 0] = (byte) (v >> 0);
    }

    /**
     * Decodes samples little-endian 16-bit values from consecutive byte pairs, so b must hold at
     * least 2*samples bytes. Masking both bytes with 0xff stops the low byte's sign from spilling
     * into the high bits.
     */
    public short[] bytesToShorts(byte b[], int samples) {
        short[] shorts = new short[samples];
        for (int i = 0; i < shorts.length; ++i) {
            shorts[i] = (short) ((b[i * 2] & 0xff) | (b[2 * i + 1] & 0xff) << 8);
        }
        return shorts;
    }

    /**
     * Writes to the same multi-process preferences file that getPreference reads; a null context
     * makes it do nothing.
     */
    public static void putPreference(Context context, String key, String value) {
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences("ibladmindata", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this returns.
        editor.commit();
    }

    /**
     * Shows a GuideView with the given text in a popup centred over view and just above it,
     * bobbing up and down. A resId of 0 or less keeps the GuideView's default background. The
     * caller gets the PopupWindow to dismiss it later.
     */
    public static PopupWindow showGuidePopup(Context context, View view, String text, int resId) {
        //引导页弹框
        GuideView guideView = new GuideView(context);
        guideView.setGuideText(text);
        if (resId > 0)
            guideView.setGuideBackground(resId);
        final float startY = guideView.getTranslationY();
        // Animates translationY from its start to 20 and back over 1000 ms, repeating forever and
        // reversing on each repeat, so the view moves 20 px down and back up.
        ObjectAnimator animator = ObjectAnimator.ofFloat(guideView, "translationY", startY, 20, startY);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();

        guideView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED gives the view's natural size before it is attached, which
        // the position maths below needs.
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        guideView.measure(measureSpec, measureSpec);
        int width = guideView.getMeasuredWidth();
        int height = guideView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The popup is 20 px taller than the view so the 20 px downward bob stays inside the
        // window.
        PopupWindow popup = new PopupWindow(guideView, ActionBar.LayoutParams.WRAP_CONTENT, height + 20);
        // Centres horizontally on view and sits height+20 above its top. With view at x=100 and
        // 200 wide and a guide 120 wide, x = 100+100-60 = 140.
        popup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2, location[1] - height - 20);

        return popup;
    }

    /**
     * Uses the drawable's intrinsic size, which is -1 for drawables without one, such as colour
     * drawables; Bitmap.createBitmap rejects a size that is not positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        return drawableToBitmap(drawable, w, h);
    }

    /**
     * A BitmapDrawable returns its own bitmap and ignores w and h; any other drawable is stretched
     * to fill a new w-by-h ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Searches the running app processes the system reports for pid and returns that process's
     * name; a null list or no matching pid gives null.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if(processes == null) return null;
        for(ActivityManager.RunningAppProcessInfo process : processes) {
            if(process.pid == pid) {
               return process.processName;
            }
        }
        return null;

    }

    /**
     * Reverses animateImageTransition: over 1500 ms imageContainer moves from its layout position
     * to x 0 and gallity's y less the status bar height, and grows to fill the screen width from
     * the top-left pivot.
     */
    public static void animateImageTransitionReverse(final Context context, final ImageView imageContainer, final ImageView gallity) {
        int left = imageContainer.getLeft();
        int top = imageContainer.getTop();

        int width = context.getResources().getDisplayMetrics().widthPixels;
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;

        translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, left, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, top, Animation.ABSOLUTE, gallity.getY() - CommonUtils.getStatusBarHeight(context));
        translateAnimation.setDuration(1500);
        animationSet.addAnimation(translateAnimation);

        // The end scale is screen width over container width, so a 540 px container on a 1080 px
        // screen ends at 2 on both axes.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, (float) width / imageContainer.getWidth(), 1, (float) width / imageContainer.getWidth(),
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        scaleAnimation.setDuration(1500);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setFillEnabled(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Swaps visibility back once the motion is done, hiding imageContainer and showing
            // gallity, then clears the animation.
            @Override
            public void onAnimationEnd(Animation animation) {
                imageContainer.setVisibility(View.INVISIBLE);
                gallity.setVisibility(View.VISIBLE);
                imageContainer.clearAnimation();
            }
        });

        imageContainer.startAnimation(animationSet);
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels; a theme that does not define it
     * gives 0.
     */
    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void openMarket(Activity activity, String pkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Future from submit is dropped, so an exception thrown by the task is held in it and
     * never reported.
     */
    public static void executeTask(Runnable task) {
        executor.submit(task);
    }

    /**
     * Collapses the notification shade through reflection on the "statusbar" system service. Any
     * failure, such as a missing method or a refused call, is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;

            // The method is named collapse up to API 16 and collapsePanels after that.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a Surface rotation constant to degrees, as getDisplayRotationAngle does, but takes the
     * constant directly; unknown values give 0.
     */
    public static int rotationToDegrees(int rotation) {
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        return degree;
    }


}
