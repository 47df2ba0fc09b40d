/*
 * A plain holder of two counts set once in the constructor; nothing here checks that unreadCount
 * is no greater than count.
 */
package unnamed;

/**
 * Posted when notifications were fetched in the background. count is the total number of
 * notifications and unreadCount the number not read yet.
 */
public class NotificationComingEvent {

    public int count;
    public int unreadCount;

    public NotificationComingEvent(int count, int unreadCount) {
        this.count = count;
        this.unreadCount = unreadCount;
    }

    public int getCount() {
        return count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String toString() {
        // Prints both counts, for example NotificationComingEvent{count=5, unreadCount=2}.
        return "NotificationComingEvent{" +
                "count=" + count +
                ", unreadCount=" + unreadCount +
                '}';
    }
}
