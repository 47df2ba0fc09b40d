package unnamed;

import com.melritia.admin.domain.LockerInfo;

/**
 * Posted when a long-term locker is to be returned through the return screen.
 */
public class LockerReturnEvent {

    public LockerInfo lockerInfo;

    public LockerReturnEvent(LockerInfo lockerInfo) {
        this.lockerInfo = lockerInfo;
    }

    @Override
    public String toString() {
        return "LockerReturnEvent{" +
                "lockerInfo=" + lockerInfo +
                '}';
    }
}
