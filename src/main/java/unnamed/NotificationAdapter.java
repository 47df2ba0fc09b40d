/*
 * Binds a NotificationInfoList to rows and keeps one selected position, which toggleSelection
 * redraws and the row background shows. The title comes from the event name in the notification's
 * content, the time from its created time, and the read state from isRead. updateData swaps the
 * list but keeps selectedPosition, so the selection refers to a position, not to a notification.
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
import com.melritia.admin.domain.NotificationInfo;
import com.melritia.admin.domain.NotificationInfoList;

/** Lists notifications: what happened, when, and whether it was read; one row can be selected. */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public NotificationInfoList notificationList;
    /**
     * -1 means that no row is selected.
     */
    public int selectedPosition = -1;

    public NotificationAdapter(Context context, NotificationInfoList notificationList) {
        this.notificationList = notificationList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list, a null value or a null data array shows as no rows.
        if (notificationList != null && notificationList.getValue() != null && notificationList.getValue().getData() != null) {
            return notificationList.getValue().getData().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(mInflater.inflate(R.layout.adapter_notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * selectedPosition is not reset here, so it may point past the end of the new list or at
     * another notification.
     */
    public void updateData(NotificationInfoList notificationList) {
        this.notificationList = notificationList;
        notifyDataSetChanged();
    }

    /** Selects the row, or clears the selection when it is the selected one. */
    public void toggleSelection(int position) {
        // Example: with 2 selected, toggling 5 redraws rows 2 and 5 and selects 5; toggling 5
        // again sets the selection to -1 and redraws only row 5.
        int previous = selectedPosition;
        selectedPosition = previous == position ? -1 : position;
        // The old row is redrawn so that it loses its highlight; when nothing was selected there
        // is nothing to clear.
        if (previous > -1) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView stateText;

        public NotificationViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.notification_title);
            timeText = view.findViewById(R.id.notification_time);
            stateText = view.findViewById(R.id.notification_state);
        }

        public void bind(int position) {
            // The current list is read on every bind, so rows follow updateData.
            NotificationInfo info = notificationList.getValue().getData().get(position);
            // A notification without content counts as an unknown event and gets the generic
            // title.
            String event = info.getContent() == null ? null : info.getContent().getEvent();
            // The literal is on the left, so a null event falls through to the generic title.
            if ("checkin_apply".equals(event)) {
                titleText.setText(R.string.notification_checkin_apply);
            } else if ("commodity_order".equals(event)) {
                titleText.setText(R.string.notification_commodity_order);
            } else if ("table_call_service".equals(event)) {
                titleText.setText(R.string.notification_table_call_service);
            } else {
                titleText.setText(R.string.notification_other);
            }
            // Shows the date and the hour-minute of the same timestamp, joined by a space.
            timeText.setText(StringUtils.formatDate(info.getCreatedTime()) + " " + StringUtils.formatHourMinute(info.getCreatedTime()));
            // Only isRead 1 counts as read; any other value shows as unread, in the second colour.
            stateText.setText(info.getIsRead() == 1 ? R.string.notification_read : R.string.notification_unread);
            stateText.setTextColor(info.getIsRead() == 1 ? 0xFF8A8A8A : 0xFFE53935);
            // Every bind sets the background, so a recycled row drops an old highlight.
            itemView.setBackgroundColor(position == selectedPosition ? 0xFFE3EEFB : 0xFFFFFFFF);
        }
    }
}
