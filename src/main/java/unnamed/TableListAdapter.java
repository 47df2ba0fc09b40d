/*
 * Binds a TableInfoList to a RecyclerView with a single view type: onCreateViewHolder inflates one
 * tile per holder, and onBindViewHolder fills it from the table at that position. The list is read
 * fresh on every call, so setData swaps it in and redraws every row at once. getItemCount treats a
 * missing list, value or data list as empty, so onBindViewHolder is never reached with nothing to
 * read.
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
import com.melritia.admin.domain.TableInfo;
import com.melritia.admin.domain.TableInfoList;

/**
 * Lists tables as tiles built from adapter_table_list_item: title, state in its own colour, price
 * per hour, and the opening time of a table in use.
 */
public class TableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public TableInfoList tableList;

    public TableListAdapter(Context context, TableInfoList tableList) {
        this.tableList = tableList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Any null link in getValue().getData() gives 0 rows instead of a NullPointerException.
        if (tableList != null && tableList.getValue() != null && tableList.getValue().getData() != null) {
            return tableList.getValue().getData().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a TableViewHolder, so this test always
        // passes here.
        if (holder instanceof TableViewHolder) {
            ((TableViewHolder) holder).bind(tableList.getValue().getData().get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TableViewHolder(mInflater.inflate(R.layout.adapter_table_list_item, parent, false));
    }

    public void setData(TableInfoList tableList) {
        this.tableList = tableList;
        // notifyDataSetChanged rebinds every visible row without item animations; it is the only
        // change notice this adapter ever sends.
        notifyDataSetChanged();
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public TextView priceText;
        public TextView startText;

        public TableViewHolder(View convertView) {
            super(convertView);
            titleText = convertView.findViewById(R.id.table_title);
            statusText = convertView.findViewById(R.id.table_status);
            priceText = convertView.findViewById(R.id.table_price);
            startText = convertView.findViewById(R.id.table_start_time);
        }

        public void bind(TableInfo tableInfo) {
            titleText.setText(tableInfo.getTitle());
            // The price is passed through the table_price_hour format string, so that resource's
            // first placeholder must accept the type getPrice returns.
            priceText.setText(String.format(mContext.getString(R.string.table_price_hour), tableInfo.getPrice()));
            int label;
            int color;
            // "reserve_using" is shown as in use. Any status not named here, "disable" included,
            // gets the disabled label and colour. A null status throws, as a String switch does.
            switch (tableInfo.getStatus()) {
                case "available":
                    label = R.string.table_status_available;
                    color = R.color.table_status_available;
                    break;
                case "using":
                case "reserve_using":
                    label = R.string.table_status_using;
                    color = R.color.table_status_using;
                    break;
                case "pause":
                    label = R.string.table_status_pause;
                    color = R.color.table_status_pause;
                    break;
                case "fault":
                    label = R.string.table_status_fault;
                    color = R.color.table_status_fault;
                    break;
                default:
                    label = R.string.table_status_disable;
                    color = R.color.table_status_disable;
                    break;
            }
            statusText.setText(label);
            // The badge colour is a colour resource set as the background, so each state repaints
            // the whole badge.
            statusText.setBackgroundResource(color);
            // Only an opened table has a start time.
            if (tableInfo.getStartTime() > 0) {
                startText.setVisibility(View.VISIBLE);
                startText.setText(String.format(mContext.getString(R.string.table_start_time), StringUtils.formatHourMinute(tableInfo.getStartTime())));
            } else {
                startText.setVisibility(View.GONE);
            }
        }
    }
}
