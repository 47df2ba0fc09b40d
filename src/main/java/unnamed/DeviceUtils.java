/*
 * Reads the resource configuration to classify the device.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/** What kind of device the app runs on. */
public class DeviceUtils {

    /** A pad is a device whose screen is of the large size class or bigger. */
    public static boolean isPad(Context context) {
        // Masks out the size class; large and xlarge pass, while small, normal and undefined fail.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
