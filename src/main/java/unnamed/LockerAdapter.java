/*
 * Shows a LockerInfoList in a RecyclerView, reading the lockers through getValue().getData() each
 * time it counts or binds rows. setData replaces the list reference and redraws every row; the
 * list is held as given, not copied. How a tile looks is decided entirely in LockerViewHolder.bind
 * from the locker's isUsed and isLongTime flags.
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
import com.melritia.admin.domain.LockerInfo;
import com.melritia.admin.domain.LockerInfoList;

/**
 * Lists lockers as tiles built from adapter_locker_list_item: name, state in its own colour (free,
 * in use, or on a long-term lease), and for a locker in use its member and when it was lent or
 * when the lease ends.
 */
public class LockerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater mInflater;
    /**
     * Kept so bind can load the format strings for the time line.
     */
    public Context mContext;
    public LockerInfoList lockerList;

    public LockerAdapter(Context context, LockerInfoList lockerList) {
        this.lockerList = lockerList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list, a null value or a null data array all count as zero lockers, so the list
        // can be shown before the first load.
        if (lockerList != null && lockerList.getValue() != null && lockerList.getValue().getData() != null) {
            return lockerList.getValue().getData().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a LockerViewHolder, so the check only guards the
        // cast.
        if (holder instanceof LockerViewHolder) {
            ((LockerViewHolder) holder).bind(lockerList.getValue().getData().get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LockerViewHolder(mInflater.inflate(R.layout.adapter_locker_list_item, parent, false));
    }

    /**
     * Null is accepted here and shows an empty list.
     */
    public void setData(LockerInfoList lockerList) {
        this.lockerList = lockerList;
        notifyDataSetChanged();
    }

    /**
     * Holds the four text views of one tile and fills all of them from a single LockerInfo on
     * every bind.
     */
    public class LockerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView statusText;
        public TextView userText;
        public TextView timeText;

        public LockerViewHolder(View convertView) {
            super(convertView);
            nameText = convertView.findViewById(R.id.locker_name);
            statusText = convertView.findViewById(R.id.locker_status);
            userText = convertView.findViewById(R.id.locker_user);
            timeText = convertView.findViewById(R.id.locker_time);
        }

        /**
         * A free locker hides the member and time lines; a locker in use shows one of two time
         * lines, chosen by the kind of lending.
         */
        public void bind(LockerInfo lockerInfo) {
            nameText.setText(lockerInfo.getName());
            // Any isUsed value other than 1 counts as free, and the early return skips the member
            // and time lines.
            if (lockerInfo.getIsUsed() != 1) {
                statusText.setText(R.string.locker_state_available);
                statusText.setBackgroundResource(R.color.locker_state_available);
                userText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                return;
            }
            // Among lockers in use, isLongTime 1 means a lease and shows the formatted end date;
            // any other value means an ordinary lending and shows the start time through
            // formatRelativeDate.
            if (lockerInfo.getIsLongTime() == 1) {
                statusText.setText(R.string.locker_state_long);
                statusText.setBackgroundResource(R.color.locker_state_long);
                timeText.setText(String.format(mContext.getString(R.string.locker_end_time), StringUtils.formatDate(lockerInfo.getEndTime())));
            } else {
                statusText.setText(R.string.locker_state_using);
                statusText.setBackgroundResource(R.color.locker_state_using);
                timeText.setText(String.format(mContext.getString(R.string.locker_start_time), StringUtils.formatRelativeDate(lockerInfo.getStartTime())));
            }
            // Made visible again because a recycled holder may come from a free locker that hid
            // it.
            timeText.setVisibility(View.VISIBLE);
            // A locker can be lent without naming a member.
            userText.setVisibility(lockerInfo.getUserInfo() == null ? View.GONE : View.VISIBLE);
            if (lockerInfo.getUserInfo() != null) {
                userText.setText(lockerInfo.getUserInfo().getUsername());
            }
        }
    }
}
