/*
 * Shows a caller-supplied list of scanned Bluetooth devices; the list is kept as given and a null
 * list shows nothing. Each bind sets a fresh tap handler, so a recycled tile always reports the
 * device it currently shows.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritia.admin.R;

import java.util.List;

/**
 * Lists the Bluetooth devices a scan found, as tiles built from adapter_bluetooth_device_item
 * (name and address); a tap asks the listener to connect to that device.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public List<BluetoothDevice> devices;
    public BluetoothConnectListener listener;

    public DeviceListAdapter(List<BluetoothDevice> devices, BluetoothConnectListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No context is stored; the inflater comes from the parent view's context.
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bluetooth_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;

        public DeviceViewHolder(View convertView) {
            super(convertView);
            nameText = convertView.findViewById(R.id.bluetooth_item_name);
            addressText = convertView.findViewById(R.id.bluetooth_item_address);
        }

        public void bind(final BluetoothDevice device) {
            // A device without a name shows the bluetooth_item_unnamed text, but the tap still
            // hands the listener the raw name, which may then be null.
            nameText.setText(device.getName() == null ? itemView.getContext().getString(R.string.bluetooth_item_unnamed) : device.getName());
            addressText.setText(device.getAddress());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so the constructor must be
                    // given a non-null one.
                    listener.onDeviceSelected(device.getName(), device.getAddress());
                }
            });
        }
    }
}
