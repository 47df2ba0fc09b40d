/*
 * Plain value object that carries one picked RoleInfo, set once in the constructor and read
 * through getStaff; toString prints the staffer's own toString.
 */
package unnamed;

import com.melritia.admin.domain.RoleInfo;

/**
 * Event carrying the staff member picked in the staff search.
 */
public class SearchStaffResultEvent {

    public RoleInfo staff;

    public SearchStaffResultEvent(RoleInfo staff) {
        this.staff = staff;
    }

    public RoleInfo getStaff() {
        return staff;
    }

    @Override
    public String toString() {
        return "SearchStaffResultEvent{" +
                "staff=" + staff +
                '}';
    }
}
