/*
 * Shows short toasts through the application context, so callers need no activity; the int
 * overload takes a string resource id, not a number to print.
 */
package unnamed;

import android.widget.Toast;

import com.melritia.admin.MainApplication;

/** Short toasts over the application context. */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MainApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(MainApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
