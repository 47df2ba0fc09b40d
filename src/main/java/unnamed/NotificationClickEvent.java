/*
 * An event object holding the PushInfo of a tapped notification, which can be read through the
 * public field or through its getter.
 */
package unnamed;

import com.melritia.admin.domain.PushInfo;

/**
 * Posted when a notification is tapped, carrying its push content.
 */
public class NotificationClickEvent {

    public PushInfo pushMessage;

    public NotificationClickEvent(PushInfo pushMessage) {
        this.pushMessage = pushMessage;
    }

    public PushInfo getPushMessage() {
        return pushMessage;
    }

    @Override
    public String toString() {
        // The push part is printed through PushInfo.toString, or as "null" when no push was given.
        return "NotificationClickEvent{" +
                "pushMessage=" + pushMessage +
                '}';
    }
}
