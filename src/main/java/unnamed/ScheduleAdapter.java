/*
 * Feeds a RecyclerView from one CourseScheduleInfoList, whose value's list gives the row count and
 * each row, and keeps one selected row index. A full bind fills course title, start and end time,
 * coach and places, and colours the selected row blue. A bind with any payload refreshes only the
 * places. select and setData change the selection and redraw every row, so the old highlight is
 * cleared too.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritia.admin.R;
import com.melritia.admin.domain.CourseScheduleInfo;
import com.melritia.admin.domain.CourseScheduleInfoList;
import com.melritia.admin.domain.RoleInfo;

import java.util.List;

/**
 * Lists a day's group course schedules or private course timetables from adapter_schedule_item:
 * course, time, coach and places taken. At most one row is selected, and it stands out; new data
 * starts with none.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    public LayoutInflater mInflater;
    public CourseScheduleInfoList scheduleList;
    /**
     * -1 means no row is selected; any other value is a position in the current list.
     */
    public int selectedPosition = -1;

    public ScheduleAdapter(Context context, CourseScheduleInfoList scheduleList) {
        this.scheduleList = scheduleList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Every link is checked, so a missing list, value or inner list shows zero rows.
        if (scheduleList != null && scheduleList.getValue() != null && scheduleList.getValue().getList() != null) {
            return scheduleList.getValue().getList().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleViewHolder(mInflater.inflate(R.layout.adapter_schedule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {
        CourseScheduleInfo schedule = scheduleList.getValue().getList().get(position);
        holder.bind(schedule.getCourse().getTitle(), schedule.getCoach(), schedule.getStartTime(), schedule.getEndTime(),
                schedule.getReservedStudentNum(), schedule.getStudentNum());
        // Both colours are set on every bind because a recycled row keeps the background of the
        // row it showed before.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.table_color_blue_bg : android.R.color.white);
    }

    /** Any payload (the page passes 1 when a place was booked) rebinds only the places taken. */
    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind was asked for, so the two-argument version does
        // the work.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CourseScheduleInfo schedule = scheduleList.getValue().getList().get(position);
            holder.bindPlaces(schedule.getReservedStudentNum(), schedule.getStudentNum());
        }
    }

    public void setData(CourseScheduleInfoList scheduleList) {
        this.scheduleList = scheduleList;
        // Reset because the old position would point at an unrelated row of the new list.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Selects the row, or clears the selection when the row was the selected one. */
    public void select(int position) {
        // With nothing selected, select(2) selects row 2, select(2) again clears it, and select(3)
        // moves the highlight to row 3.
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView coachText;
        public TextView placesText;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.schedule_title);
            timeText = itemView.findViewById(R.id.schedule_time);
            coachText = itemView.findViewById(R.id.schedule_coach);
            placesText = itemView.findViewById(R.id.schedule_places);
        }

        public void bind(String title, RoleInfo coach, int startTime, int endTime, int reserved, int studentNum) {
            titleText.setText(title);
            timeText.setText(itemView.getContext().getString(R.string.schedule_time,
                    StringUtils.formatHourMinute(startTime), StringUtils.formatHourMinute(endTime)));
            if (coach != null) {
                coachText.setText(coach.getUsername());
            } else {
                coachText.setText(R.string.coach_none);
            }
            bindPlaces(reserved, studentNum);
        }

        public void bindPlaces(int reserved, int studentNum) {
            // Formats reserved first, then the total, e.g. 3 and 10.
            placesText.setText(itemView.getContext().getString(R.string.schedule_places, reserved, studentNum));
        }
    }
}
