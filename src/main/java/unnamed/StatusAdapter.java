/*
 * Feeds a Spinner from an array of status keys: getItem hands back the raw key, while both the
 * closed view and each drop-down row show a string resource chosen by labelOf. getView and
 * getDropDownView differ only in the layout they pass to bind. bind reuses a recycled view when
 * one is given and otherwise inflates that layout, so the layout's root must be a TextView for the
 * cast to hold.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritia.admin.R;

/**
 * A status filter spinner: one entry per key (for the table list "all", "using", "available",
 * "disable", "fault"), shown by its label; the key stays the item.
 */
public class StatusAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public String[] statuses;

    public StatusAdapter(Context context, String[] statuses) {
        this.statuses = statuses;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return statuses.length;
    }

    @Override
    public Object getItem(int position) {
        return statuses[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so entry 2 has id 2 whatever its key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.ui_simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.ui_my_drop_down_item);
    }

    public View bind(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(layout, parent, false));
        view.setText(labelOf(statuses[position]));
        return view;
    }

    /** The label shown for a key. */
    public int labelOf(String status) {
        // Any key outside the four cases, "all" included, falls to the default label. A null key
        // throws, as any switch on a String does.
        switch (status) {
            case "using":
                return R.string.table_status_using;
            case "available":
                return R.string.table_status_available;
            case "disable":
                return R.string.table_status_disable;
            case "fault":
                return R.string.table_status_fault;
            default:
                return R.string.all;
        }
    }
}
