/*
 * Supplies StatusAdapter with the label string resource for each locker filter code, while the
 * parent class does the rest of the spinner work.
 */
package unnamed;

import android.content.Context;

import com.melritia.admin.R;

/**
 * Spinner entries for the locker filters: each code ("all", "using", "available", "long") is shown
 * by its label, in the order given.
 */
public class LockerFilterAdapter extends StatusAdapter {

    public LockerFilterAdapter(Context context, String[] filters) {
        super(context, filters);
    }

    @Override
    public int labelOf(String filter) {
        // Any code not listed, including "all" and misspelt codes, falls to the "all" label; a
        // null filter throws NullPointerException, because a switch on a String calls hashCode.
        switch (filter) {
            case "using":
                return R.string.locker_state_using;
            case "available":
                return R.string.locker_state_available;
            case "long":
                return R.string.locker_state_long;
            default:
                return R.string.locker_state_all;
        }
    }
}
