/*
 * Collects picker settings through chained setters that each return the builder, and build hands
 * the builder itself to a new TimePickerView. The view reads type, date and outSideCancelable only
 * while it is being built. It reads the range, cyclic and changedListener every time it redraws,
 * so changing those on the builder later still affects a picker that was already built.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;

/** Sets up a {@link TimePickerView}: which fields it shows, its range, start date and listeners. */
public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener selectListener;
    public OnTimeChangedListener changedListener;
    /** Year, month, day, hour, minute, second: which wheels show. */
    public boolean[] type = {true, true, true, false, false, false};
    public boolean outSideCancelable = true;
    public boolean cyclic = false;
    public Calendar date;
    public Calendar rangeStart;
    public Calendar rangeEnd;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setTimeChangedListener(OnTimeChangedListener listener) {
        this.changedListener = listener;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar start, Calendar end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
