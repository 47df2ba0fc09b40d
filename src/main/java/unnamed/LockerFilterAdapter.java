package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritia.admin.R;

/**
 * Spinner entries for the locker filters: each code ("all", "using", "available", "long") is shown
 * by its label, in the order given.
 */
public class LockerFilterAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public Context mContext;
    public String[] filters;

    public LockerFilterAdapter(Context context, String[] filters) {
        this.filters = filters;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public Object getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(position, convertView, parent, R.layout.ui_simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, convertView, parent, R.layout.ui_my_drop_down_item);
    }

    public View label(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(layout, parent, false));
        switch (filters[position]) {
            case "using":
                view.setText(R.string.locker_state_using);
                break;
            case "available":
                view.setText(R.string.locker_state_available);
                break;
            case "long":
                view.setText(R.string.locker_state_long);
                break;
            default:
                view.setText(R.string.locker_state_all);
                break;
        }
        return view;
    }
}
