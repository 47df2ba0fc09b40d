/*
 * Plain value object carrying one role type as an int, set once in the constructor and read
 * through getRoleType.
 */
package unnamed;

/**
 * Asks the workbench to open the staff search dialog for a role type: 0 staff, 1 coach.
 */
public class SearchCoachEvent {

    /**
     * Values other than 0 and 1 are stored as given; nothing here checks the range.
     */
    public int roleType;

    public SearchCoachEvent(int roleType) {
        this.roleType = roleType;
    }

    public int getRoleType() {
        return roleType;
    }

    @Override
    public String toString() {
        return "SearchCoachEvent{" +
                "roleType=" + roleType +
                '}';
    }
}
