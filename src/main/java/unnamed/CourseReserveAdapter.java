/*
 * Shows the reservation list held by a CourseReserveInfoList, rebinding all rows when
 * setReserveList replaces it. Each row is drawn by ReserveViewHolder.bind, which this adapter
 * always calls without an add listener, so its rows can offer cancel but never add.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melritia.admin.R;
import com.melritia.admin.domain.CourseReserveInfo;
import com.melritia.admin.domain.CourseReserveInfoList;

/**
 * Lists the reservations of a course schedule from adapter_reserve_item: the member, the places
 * and the state, with a cancel button on each reservation not yet canceled.
 */
public class CourseReserveAdapter extends RecyclerView.Adapter<CourseReserveAdapter.ReserveViewHolder> {
    public LayoutInflater mInflater;
    public CourseReserveInfoList reserveList;
    public ItemClickListener listener;

    public CourseReserveAdapter(Context context, CourseReserveInfoList reserveList) {
        this.reserveList = reserveList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Either a missing list object or a missing inner list counts as no rows.
        if (reserveList != null && reserveList.getValue() != null) {
            return reserveList.getValue().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ReserveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReserveViewHolder(mInflater.inflate(R.layout.adapter_reserve_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReserveViewHolder holder, int position) {
        // Passing null for onAdd hides the add button on every row here; the cancel button shows
        // only while listener is set and the reservation is not canceled.
        holder.bind(reserveList.getValue().get(position), position, listener, null);
    }

    public void setReserveList(CourseReserveInfoList reserveList) {
        this.reserveList = reserveList;
        notifyDataSetChanged();
    }

    /** Told the position of the reservation whose cancel button was tapped. */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** A reservation row: the member, places and state; cancel while it holds, add once canceled. */
    public static class ReserveViewHolder extends MemberSearchAdapter.PersonViewHolder {
        public TextView numText;
        public TextView statusText;
        public Button cancelButton;
        public Button addButton;

        public ReserveViewHolder(View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.reserve_item_num);
            statusText = itemView.findViewById(R.id.reserve_item_status);
            cancelButton = itemView.findViewById(R.id.reserve_item_cancel);
            addButton = itemView.findViewById(R.id.reserve_item_add);
        }

        /** The buttons report the given position; a button without a listener is hidden. */
        public void bind(CourseReserveInfo reserve, final int position, final ItemClickListener onCancel, final ItemClickListener onAdd) {
            bind(reserve.getUserInfo().getAvatar(), reserve.getUserInfo().getGender(), reserve.getUserInfo().getUsername(),
                    reserve.getUserInfo().getMobile());
            numText.setText(itemView.getContext().getString(R.string.reserve_item_num, reserve.getNum()));
            // Only the exact status string canceled counts as canceled; any other value, null
            // included, is drawn as reserved.
            boolean canceled = "canceled".equals(reserve.getStatus());
            statusText.setText(canceled ? R.string.reserve_status_canceled : R.string.reserve_status_reserved);
            statusText.setTextColor(itemView.getResources().getColor(canceled ? R.color.reserve_status_canceled : R.color.reserve_status_reserved));
            // Both buttons are shown or hidden on every bind, so a recycled row never keeps the
            // visibility of the reservation it showed before.
            cancelButton.setVisibility(!canceled && onCancel != null ? View.VISIBLE : View.GONE);
            addButton.setVisibility(canceled && onAdd != null ? View.VISIBLE : View.GONE);
            // Handlers capture the position given at bind time and are set even on hidden buttons;
            // a button is only visible when its listener is non-null, so a tap always reaches a
            // listener.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel.onItemClick(position);
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdd.onItemClick(position);
                }
            });
        }
    }
}
