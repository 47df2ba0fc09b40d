/*
 * Builds a dialog by hand in the constructor and anchors it to the bottom: a row of cancel and
 * confirm buttons sits above a row of NumberPicker wheels, one for each field the builder switched
 * on. One Calendar, current, holds the chosen moment. Every wheel change writes its field into it,
 * and clampAndShow then pulls it back inside the range and redraws all wheels, so the day limits
 * follow the month and year. show remembers the view it was called with, and confirm passes that
 * view on together with the date.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.melritia.admin.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker in a dialog: one wheel per field the builder asks for, kept inside its
 * range; "确定" hands the date to the select listener with the view the picker was shown for.
 */
public class TimePickerView {

    /** Calendar fields of the wheels, in the order of the builder's type array. */
    public static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public final TimePickerBuilder builder;
    public final Dialog dialog;
    public final LinearLayout container;
    /**
     * Indexed like FIELDS; an entry stays null when its field is switched off, and clampAndShow
     * skips those entries.
     */
    public final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    public final Calendar current = Calendar.getInstance();
    public View shownFor;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context, R.style.dialog);
        FrameLayout root = new FrameLayout(builder.context);
        container = new LinearLayout(builder.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(builder.context);
        Button cancel = new Button(builder.context);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(builder.context);
        confirm.setText(R.string.accept);
        confirm.setOnClickListener(v -> {
            // The dialog closes before the listener runs. shownFor is still null if the dialog was
            // shown through getDialog rather than through show.
            dismiss();
            builder.selectListener.onTimeSelect(current.getTime(), shownFor);
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(buttons);
        LinearLayout row = new LinearLayout(builder.context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) continue;
            final NumberPicker wheel = new NumberPicker(builder.context);
            final int field = FIELDS[i];
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
                // The month wheel shows 1 to 12 while Calendar counts months from 0, so a wheel
                // value of 3 is stored as 2, which is March.
                current.set(field, field == Calendar.MONTH ? newValue - 1 : newValue);
                // NumberPicker.setValue does not call the change listener, so redrawing the wheels
                // from here never loops back into this listener.
                clampAndShow();
                if (builder.changedListener != null) {
                    builder.changedListener.onTimeChanged(current.getTime());
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(row);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Without a builder date the picker opens on the current moment, clamped into the range.
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    /** Moves the wheels to the date, kept inside the range. */
    public void setDate(Calendar date) {
        // Only the millisecond value is copied, so later changes to the caller's Calendar do not
        // move the picker.
        current.setTimeInMillis(date.getTimeInMillis());
        clampAndShow();
    }

    public void clampAndShow() {
        // Clamping comes before the wheels are set, so the day wheel's limits come from the
        // clamped month: in a 30-day month it runs from 1 to 30.
        if (builder.rangeStart != null && current.before(builder.rangeStart)) {
            current.setTimeInMillis(builder.rangeStart.getTimeInMillis());
        }
        if (builder.rangeEnd != null && current.after(builder.rangeEnd)) {
            current.setTimeInMillis(builder.rangeEnd.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) continue;
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            // Only the year wheel takes its bounds from the range. Other wheels span the whole
            // field, such as hours 0 to 23, so a value outside the range can still be picked; it
            // is pulled back at the next clamp.
            int min = field == Calendar.YEAR && builder.rangeStart != null ? builder.rangeStart.get(Calendar.YEAR) : current.getActualMinimum(field) + offset;
            int max = field == Calendar.YEAR && builder.rangeEnd != null ? builder.rangeEnd.get(Calendar.YEAR) : current.getActualMaximum(field) + offset;
            // Math.min keeps the minimum from passing the maximum when rangeStart's year is later
            // than rangeEnd's.
            wheel.setMinValue(Math.min(min, max));
            wheel.setMaxValue(max);
            wheel.setValue(current.get(field) + offset);
            wheel.setWrapSelectorWheel(builder.cyclic);
        }
    }

    public void show(View v) {
        shownFor = v;
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The picker's panel inside the dialog; callers size and place it with FrameLayout params. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
