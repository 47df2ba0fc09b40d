/*
 * Displays the devices inside a DeviceInfoList, whose value holds a data list; setData replaces
 * the whole object and redraws. Rows use one holder type whose tap handlers are wired once at
 * creation and read the holder's stored position and the adapter's listener fields when tapped, so
 * binding only has to refresh that position and the texts.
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
import com.melritia.admin.domain.DeviceInfo;
import com.melritia.admin.domain.DeviceInfoList;

/**
 * Lists the club's devices as rows built from adapter_device_list_item: name, table, online state
 * in its own colour, switch and light mode, Wi-Fi and firmware version; each row has a Bluetooth
 * button (bind listener) and a settings button (setting listener).
 */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public DeviceInfoList deviceList;
    public ItemClickListener bindClickListener;
    public ItemClickListener settingClickListener;

    public DeviceAdapter(Context context, DeviceInfoList deviceList) {
        this.deviceList = deviceList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Each level of the nested list may be missing; any null gives zero rows instead of an
        // exception.
        if (deviceList != null && deviceList.getValue() != null && deviceList.getValue().getData() != null) {
            return deviceList.getValue().getData().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only DeviceViewHolders are ever created, so the check always passes; the position is
        // stored before binding so the buttons, wired once in the constructor, report this row and
        // not one the recycled holder showed before.
        if (holder instanceof DeviceViewHolder) {
            ((DeviceViewHolder) holder).position = position;
            ((DeviceViewHolder) holder).bind(deviceList.getValue().getData().get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(mInflater.inflate(R.layout.adapter_device_list_item, parent, false));
    }

    public void setData(DeviceInfoList deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    public void setOnBindClickListener(ItemClickListener listener) {
        bindClickListener = listener;
    }

    public void setOnSettingClickListener(ItemClickListener listener) {
        settingClickListener = listener;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        /** The row's place in the device list (the list's header rows come before it on screen). */
        public int position;
        public TextView titleText;
        public TextView tableText;
        public TextView statusText;
        public TextView switchText;
        public TextView wifiText;
        public TextView versionText;

        public DeviceViewHolder(View convertView) {
            super(convertView);
            titleText = convertView.findViewById(R.id.device_item_title);
            tableText = convertView.findViewById(R.id.device_item_table);
            statusText = convertView.findViewById(R.id.device_item_status);
            switchText = convertView.findViewById(R.id.device_item_switch);
            wifiText = convertView.findViewById(R.id.device_item_wifi);
            versionText = convertView.findViewById(R.id.device_item_version);
            // Wired once per holder rather than per bind; each tap reads the position field and
            // the current listener, so listeners set after the rows exist still receive taps, and
            // with none set taps are ignored.
            convertView.findViewById(R.id.device_item_bind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindClickListener != null) {
                        bindClickListener.onItemClick(position);
                    }
                }
            });
            convertView.findViewById(R.id.device_item_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settingClickListener != null) {
                        settingClickListener.onItemClick(position);
                    }
                }
            });
        }

        public void bind(DeviceInfo deviceInfo) {
            // The title format takes two arguments, the device title then its client id.
            titleText.setText(String.format(mContext.getString(R.string.device_item_title), deviceInfo.getTitle(), deviceInfo.getClientId()));
            tableText.setText(deviceInfo.getTableInfo() == null ? mContext.getString(R.string.device_item_no_table)
                    : deviceInfo.getTableInfo().getTitle());
            // Only the exact status online counts as online; anything else, null included, shows
            // offline with the offline background colour.
            boolean online = "online".equals(deviceInfo.getStatus());
            statusText.setText(online ? R.string.device_item_online : R.string.device_item_offline);
            statusText.setBackgroundResource(online ? R.color.device_state_online : R.color.device_state_offline);
            // Switch status and light mode each read as on only when equal to 1; every other value
            // reads as off, and both words fill the device_item_switch format in that order.
            switchText.setText(String.format(mContext.getString(R.string.device_item_switch),
                    mContext.getString(deviceInfo.getSwitchStatus() == 1 ? R.string.device_item_on : R.string.device_item_off),
                    mContext.getString(deviceInfo.getLightMode() == 1 ? R.string.device_item_on : R.string.device_item_off)));
            // A blank SSID shows the no-Wi-Fi text instead of an empty field, just as a device
            // without table info shows the no-table text above.
            wifiText.setText(StringUtils.isBlank(deviceInfo.getSsid()) ? mContext.getString(R.string.device_item_no_wifi)
                    : deviceInfo.getSsid());
            versionText.setText(String.format(mContext.getString(R.string.device_item_version), deviceInfo.getVersion()));
        }
    }
}
