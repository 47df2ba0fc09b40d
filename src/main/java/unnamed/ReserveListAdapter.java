/*
 * Shows a list of reservations as rows from adapter_reserve_list_item, one per element in list
 * order: user name, start time with length in hours, and cost. A tap calls the ItemClickListener,
 * if any, with the row's position, so the owner can find the reservation in its own list. A null
 * list shows no rows.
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
import com.melritia.admin.domain.TableUserRelationInfo;

import java.util.ArrayList;

/** A table's reservations: who, from when, how long and the amount; tapping one hands its position on. */
public class ReserveListAdapter extends RecyclerView.Adapter<ReserveListAdapter.ReserveViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public ArrayList<TableUserRelationInfo> reservations;
    /**
     * Null until setItemClickListener is called.
     */
    public ItemClickListener itemClickListener;

    public ReserveListAdapter(Context context, ArrayList<TableUserRelationInfo> reservations) {
        this.reservations = reservations;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return reservations == null ? 0 : reservations.size();
    }

    @NonNull
    @Override
    public ReserveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReserveViewHolder(mInflater.inflate(R.layout.adapter_reserve_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReserveViewHolder holder, final int position) {
        TableUserRelationInfo reservation = reservations.get(position);
        // A reservation without user info shows an empty name; the time text divides the minutes
        // by 60f, so 90 minutes shows as 1.5.
        holder.nameText.setText(reservation.getUserInfo() != null ? reservation.getUserInfo().getUsername() : "");
        // length is in minutes
        holder.timeText.setText(String.format(mContext.getString(R.string.table_reserve_item_time),
                StringUtils.formatTime(reservation.getStartTime()), reservation.getLength() / 60f));
        holder.moneyText.setText(String.format(mContext.getString(R.string.money_cost), reservation.getCost()));
        // The listener field is read at tap time, so setting it after rows are bound still works;
        // the position is the one this row had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ReserveViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView moneyText;

        public ReserveViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.reserve_item_name);
            timeText = itemView.findViewById(R.id.reserve_item_time);
            moneyText = itemView.findViewById(R.id.reserve_item_money);
        }
    }
}
