/*
 * An event object holding one LockerInfo, which can be read through the public field or through
 * getLockerInfo.
 */
package unnamed;

import com.melritia.admin.domain.LockerInfo;

/**
 * Posted after a locker was returned or changed, carrying the locker as the server sent it back.
 */
public class LockerBackDialogEvent {

    public LockerInfo lockerInfo;

    public LockerBackDialogEvent(LockerInfo lockerInfo) {
        this.lockerInfo = lockerInfo;
    }

    public LockerInfo getLockerInfo() {
        return lockerInfo;
    }

    @Override
    public String toString() {
        // The locker part is whatever LockerInfo.toString gives, or "null" when no locker was
        // passed.
        return "LockerBackDialogEvent{" +
                "lockerInfo=" + lockerInfo +
                '}';
    }
}
