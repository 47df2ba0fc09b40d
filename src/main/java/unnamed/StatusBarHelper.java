/*
 * Adds the translucent-status flag to the activity's window; addFlags keeps every flag already
 * set, so calling it again changes nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/** Status bar appearance. */
public class StatusBarHelper {

    /** Lets the content draw under a see-through status bar. */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
