/*
 * A one-method callback that receives the picker's current date as a Date.
 */
package unnamed;

import java.util.Date;

/** Told the date each time a picker's wheels move. */
public interface OnTimeChangedListener {
    void onTimeChanged(Date date);
}
