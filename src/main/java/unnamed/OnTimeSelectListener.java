/*
 * A one-method callback that delivers the confirmed Date together with the view it belongs to.
 */
package unnamed;

import android.view.View;

import java.util.Date;

/** Told the date a picker's user confirmed, with the view the picker was shown for. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
