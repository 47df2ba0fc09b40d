/*
 * Hands out one shared instance, created lazily. get is synchronized, so two threads cannot create
 * two instances. clear only forgets the activities; it does not finish them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/** The stack of open activities, one per application. */
public class ActivityStackManager {

    public static ActivityStackManager instance;
    public final Stack<Activity> activities = new Stack<>();

    public static synchronized ActivityStackManager get(Context context) {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void clear() {
        activities.clear();
    }
}
