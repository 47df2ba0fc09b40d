/*
 * Shows a bottom dialog that scans for Bluetooth LE devices, lists them in a grid and lets the
 * user connect to one and send it typed text. Scanning goes through the static BleScanner with
 * ScanCallback, which adds each new device to the shared devices list and refreshes the adapter,
 * while ScanTimeoutHandler ends every scan after SCAN_PERIOD_MS. Connecting and writing go through
 * a bound BluetoothLeService, whose progress arrives as broadcasts in gattUpdateReceiver. The
 * receiver updates connectionState, and that state decides whether sendData writes anything. The
 * service is bound and the receiver registered in onActivityCreated, and both are released in
 * onDestroyView.
 */
package com.melritia.admin.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.melritia.admin.R;
import com.melritia.admin.service.BluetoothLeService;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleScanner;
import unnamed.BluetoothConnectListener;
import unnamed.CommonUtils;
import unnamed.DeviceListAdapter;
import unnamed.DeviceUtils;
import unnamed.Logger;

/**
 * 蓝牙设备列表对话框
 */
public class BluetoothDialogFragment extends BaseDialogBottomFragment implements View.OnClickListener, BluetoothConnectListener {

    public static String TAG = BluetoothDialogFragment.class.getSimpleName();

    public SwipeRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;

    public BluetoothLeService bluetoothService;
    /**
     * Holds the last connection action string seen; sendData only writes when it equals
     * "action_gatt_connected", and onDeviceSelected sets an interim "action_gatt_connecting".
     */
    public String connectionState = "action_gatt_disconnected";

    /**
     * The list the adapter displays; the refresh listener, onActivityResult and onLeScan all
     * change it in place and then call notifyDataSetChanged.
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    public DeviceListAdapter adapter;

    public static BluetoothDialogFragment newInstance() {
        return new BluetoothDialogFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On compact layouts the dialog window is pinned to the bottom end corner instead of the
        // default position.
        if (isCompactLayout()) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.END;
            window.setAttributes(params);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        // Tablets get five columns and other devices two, as judged by DeviceUtils.isPad.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), DeviceUtils.isPad(requireContext()) ? 5 : 2));
        recyclerView.addItemDecoration(createItemDecoration());
        return view;
    }

    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // A pull-to-refresh empties the list first, so only devices found by the new scan are
        // shown.
        @Override
        public void onRefresh() {
            if (devices != null) {
                devices.clear();
                adapter.notifyDataSetChanged();
            }
            scanDevices(true);
        }
    };

    public static final int MSG_SCAN_TIMEOUT = 0x10;
    /**
     * Ten seconds: each scan started by scanDevices(true) schedules its own stop this long
     * afterwards.
     */
    public static final long SCAN_PERIOD_MS = 10000;
    public static final int REQUEST_ENABLE_BT = 0x01;
    public static final int REQUEST_LOCATION_PERMISSION = 0x02;

    public final ScanTimeoutHandler handler = new ScanTimeoutHandler(this);
    public ScanCallback scanCallback = new ScanCallback();

    /**
     * Stops the running scan when MSG_SCAN_TIMEOUT arrives; the weak reference means a queued
     * timeout does not keep a closed dialog alive, and the message is ignored once the fragment
     * has been collected.
     */
    public static class ScanTimeoutHandler extends Handler {
        public final WeakReference<BluetoothDialogFragment> fragmentRef;

        public ScanTimeoutHandler(BluetoothDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final BluetoothDialogFragment fragment = fragmentRef.get();
            if (fragment != null && msg.what == MSG_SCAN_TIMEOUT) {
                fragment.scanDevices(false);
            }
        }
    }

    private void requestLocationPermission() {
        // Runtime permission requests exist only from API 23; on older versions the manifest grant
        // is enough. The result is only logged in onRequestPermissionsResult, and scanning is not
        // held back waiting for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
        // The service is bound and the receiver registered here. Both are released in
        // onDestroyView, so these calls must stay paired.
        requestLocationPermission();
        // 初始化服务
        initService();

        // 进行数据监听
        initReceiver();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置到列表里
        adapter = new DeviceListAdapter(devices, this);
        // This fragment is passed as the connect listener, so a choice in the list comes back
        // through onDeviceSelected.
        recyclerView.setAdapter(adapter);

        // Scanning uses the static BleScanner and does not need bluetoothService, so it can start
        // before the service binding completes.
        scanDevices(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消监听广播
        requireActivity().unregisterReceiver(gattUpdateReceiver);
        // Both the receiver and the connection are final fields, so the same instances that were
        // registered and bound are the ones removed here.
        requireActivity().unbindService(serviceConnection);
    }

    @Override
    public void onClick(View view) {
        // Taps that CommonUtils.isRapidClick reports as too quick after the previous one are
        // ignored.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        switch (view.getId()) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug(TAG, "Permission Granted!");
                } else {
                    Logger.debug(TAG, "Permission Denied!");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                Logger.debug(TAG, "REQUEST_ENABLE_BT");
                // The user declined to enable Bluetooth. The early return skips
                // super.onActivityResult.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Logger.debug(TAG, "enable_bluetooth_error");
                    return;
                }
                // Once the user turns Bluetooth on, the list is cleared and a fresh scan starts,
                // replacing the scan that could not run while it was off.
                if (resultCode == Activity.RESULT_OK) {
                    if (devices != null) {
                        devices.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // 开启扫描
                    scanDevices(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置蓝牙模块扫描的一些基本回调方法
     */
    public class ScanCallback implements BleScanner.BleScanListener {

        /**
         * 初始化成功的回调
         *
         * @param successCode 结果码
         */
        @Override
        public void onLeScanInitSuccess(int successCode) {
            Logger.debug(TAG, "onLeScanInitSuccess()");
            switch (successCode) {
                case 2:      //执行打开蓝牙的操作
                    Logger.debug(TAG, "SCAN_NEED_ENADLE");
                    // 从这里进行拉起蓝牙
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The result comes back to onActivityResult under REQUEST_ENABLE_BT.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    break;
                case 4:         //自动打开蓝牙
                    Logger.debug(TAG, "auto_enable_bluetooth_error");
                    break;
                case 3:
                    Logger.debug(TAG, "SCAN_BEGIN_SCAN");
                    Logger.debug(TAG, "successCode : " + successCode);
                    break;
                default:
                    Logger.debug(TAG, "unKnow_error");
                    break;
            }
        }

        /**
         * 初始化失败的回调
         *
         * @param failureCode 失败码
         */
        @Override
        public void onLeScanInitFailure(int failureCode) {
            Logger.debug(TAG, "onLeScanInitFailure()");
            switch (failureCode) {
                case 0:
                    Logger.debug(TAG, "scan_feature_error");
                    break;
                case 1:
                    Logger.debug(TAG, "scan_adapter_error");
                    break;
                default:
                    Logger.debug(TAG, "unKnow_error");
                    break;
            }
        }

        /**
         * 当蓝牙设备被扫描到的时候将设备保存并且更新显示到列表中
         *
         * @param device 扫描到的蓝牙对象
         */
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // contains relies on BluetoothDevice.equals, which compares addresses, so a device
            // reported many times during one scan is listed once; a null device is never added.
            if (!devices.contains(device) && device != null) {
                devices.add(device);
                adapter.notifyDataSetChanged();
                Logger.debug(TAG, "notifyDataSetChanged() BluetoothName :　" + device.getName() + "  BluetoothAddress :　" + device.getAddress());
            }
        }
    }

    /**
     * Turns the scan on or off together with the refresh spinner. Each start also queues a stop: a
     * scan started at time t is ended by the handler at t plus 10 seconds, unless the dialog is
     * already gone.
     */
    private void scanDevices(boolean enable) {
        if (enable) {
            handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_PERIOD_MS);
            refreshLayout.setRefreshing(true);
            BleScanner.scanLeDevice(true, scanCallback);
        } else {
            refreshLayout.setRefreshing(false);
            BleScanner.stopScan();
        }
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the service's LocalBinder to reach the service object
            // directly. If initialize fails this is only logged, and the field keeps the service
            // reference.
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bluetoothService.initialize()) {
                Logger.error(TAG,"Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes onDeviceSelected and sendData do nothing until the
            // service is bound again.
            bluetoothService = null;
        }
    };

    public final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "action : " + action);
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    /**
                     * BluetoothAdapter.STATE_OFF           10
                     * BluetoothAdapter.STATE_TURNING_ON    11
                     * BluetoothAdapter.STATE_ON            12
                     * BluetoothAdapter.STATE_TURNING_OFF   13
                     */
                    if (intent.hasExtra(BluetoothAdapter.EXTRA_STATE)) {
                        Logger.debug(TAG, "BluetoothLeService.ACTION_STATE_STATE : " + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
                    }
                    Logger.debug(TAG, "ACTION_STATE_CHANGED!!!");
                    break;
                case "action_gatt_connected":
                    Logger.debug(TAG, "ACTION_GATT_CONNECTED!!!");
                    Logger.debug(TAG, "Connected device ..");
                    // A connection stops the spinner set by onDeviceSelected and at once opens the
                    // dialog for typing a message to send.
                    connectionState = "action_gatt_connected";
                    refreshLayout.setRefreshing(false);
                    showSendDialog();
                    break;
                case "action_gatt_disconnected":
                    Logger.debug(TAG, "ACTION_GATT_DISCONNECTED!!!");
                    Logger.debug(TAG, "disconnected");
                    connectionState = "action_gatt_disconnected";
                    refreshLayout.setRefreshing(false);
                    break;
                case "action_gatt_services_discovered":        //发现GATT服务
                    // Discovered services are passed back to the bound service to set up.
                    bluetoothService.setupServices();
                    break;
                case "action_data_available":
                    byte[] extra_data = intent.getByteArrayExtra("extra_data");
                    Logger.debug(TAG, "Got string : " + new String(extra_data));
                    //输出byte数组
                    if (extra_data != null && extra_data.length > 0) {
                        final StringBuilder builder = new StringBuilder(extra_data.length);
                        // Each byte is written as two uppercase hex digits and a space, so the
                        // bytes 0x41 and 0x0A log as "41 0A ".
                        for (byte byteChar : extra_data) {
                            builder.append(String.format("%02X ", byteChar));
                        }
                        Logger.debug(TAG, "Get string(ASCII) : " + builder.toString());
                    }
                    break;
            }
        }
    };

    // 注册各种Receiver
    private void initReceiver() {
        Logger.debug(TAG, "initReceiver()");
        // The four custom actions registered here are exactly the string cases that
        // gattUpdateReceiver handles, besides the adapter state change.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("action_gatt_connected");
        intentFilter.addAction("action_gatt_disconnected");
        intentFilter.addAction("action_gatt_services_discovered");
        intentFilter.addAction("action_data_available");
        requireActivity().registerReceiver(gattUpdateReceiver, intentFilter);
    }

    @Override
    public void onDeviceSelected(String deviceName, String deviceAddress) {
        Logger.debug("MainActivity", "Attempt to connect device : " + deviceName + "(" + deviceAddress + ")");
        // The spinner and the "connecting" state are set only when the service is bound and
        // connect returns true; otherwise the selection has no visible effect.
        if (bluetoothService != null && bluetoothService.connect(deviceAddress)) {
            Logger.debug(TAG, "Attempt to connect device : " + deviceName);
            connectionState = "action_gatt_connecting";
            refreshLayout.setRefreshing(true);
        }
    }

    public void sendData(final byte[] data) {
        // Writes are dropped silently unless the service is bound and the last broadcast reported
        // a connection.
        if (bluetoothService != null && connectionState.equals("action_gatt_connected")) {
            bluetoothService.write(data);
        }
    }

    // 初始化服务
    private void initService() {
        Logger.debug(TAG, "initService()");
        // Binds only when no service is held yet; BIND_AUTO_CREATE starts the service if it is not
        // already running.
        if (bluetoothService == null) {
            Intent bindIntent = new Intent(requireActivity(), BluetoothLeService.class);
            requireActivity().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // 显示输入内容的对话框
    private void showSendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Message to send");

        final EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String data = input.getText().toString();
                // The text is encoded with the platform default charset, so "Hello" becomes five
                // bytes, and it is sent only if the connection is still up. The dialog has no
                // cancel button; it closes by back or by tapping outside.
                BluetoothDialogFragment.this.sendData(data.getBytes());
            }
        });

        builder.show();
    }

    /**
     * 设置列表项间距
     *
     * @return RecyclerView.ItemDecoration
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first item of each row gets a 20 pixel left inset and the rest 10, with a 20
                // pixel top gap; with two columns, positions 0, 2 and 4 are row starts. The row
                // width here follows isCompactLayout, while the layout manager's column count
                // follows DeviceUtils.isPad.
                if (parent.getChildAdapterPosition(view) % (isCompactLayout() ? 5 : 2) == 0) {
                    outRect.set(20, 20, 10, 0);
                } else {
                    outRect.set(10, 20, 10, 0);
                }
            }
        };
    }

}
