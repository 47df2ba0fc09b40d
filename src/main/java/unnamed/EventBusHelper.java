/*
 * Both getters return EventBus.getDefault(), so posts and registrations through either share one
 * bus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus. */
public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
