/*
 * An event object wrapping the locker whose return dialog should open; subscribers read it through
 * getLockerInfo or the public field.
 */
package unnamed;

import com.melritia.admin.domain.LockerInfo;

/**
 * Asks LockerFragment to open the return dialog for this locker.
 */
public class LockerBackShowDialogEvent {

    public LockerInfo lockerInfo;

    public LockerBackShowDialogEvent(LockerInfo lockerInfo) {
        this.lockerInfo = lockerInfo;
    }

    public LockerInfo getLockerInfo() {
        return lockerInfo;
    }

    @Override
    public String toString() {
        // The locker part is whatever LockerInfo.toString gives, or "null" when no locker was
        // passed.
        return "LockerBackShowDialogEvent{" +
                "lockerInfo=" + lockerInfo +
                '}';
    }
}
