/*
 * Lists the club's devices from a server and controls them, and puts Wi-Fi settings onto devices
 * either over BLE or through a background WifiProvisioner. A visible, resumed page registers the
 * Wi-Fi and BLE receivers and calls loadDevices, whose reply reaches messageHandler and goes to
 * parseDeviceList. After a first page is parsed, an MSG_POLL is scheduled; it starts a BLE scan,
 * and a scanned device that is not yet listed may be connected, which lets the header's bind
 * action queue commands in pendingCommands. Each reply from the device sends the next queued
 * command. State shared across these steps: gattState, cursor, selectedPosition, boundDeviceNames
 * and configSender, the last guarded by lock.
 */
package com.melritia.admin.ui.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.DeviceInfo;
import com.melritia.admin.domain.DeviceInfoList;
import com.melritia.admin.domain.PostMessage;
import com.melritia.admin.service.BluetoothLeService;
import com.melritia.admin.widget.MyImageView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BleScanner;
import unnamed.BssidUtil;
import unnamed.ByteUtil;
import unnamed.CommonUtils;
import unnamed.DeviceAdapter;
import unnamed.DeviceConfigCancelEvent;
import unnamed.DeviceSettingEvent;
import unnamed.EventBusHelper;
import unnamed.ItemClickListener;
import unnamed.Logger;
import unnamed.ProvisionListener;
import unnamed.ProvisionResult;
import unnamed.RequestBuilder;
import unnamed.StringUtils;
import unnamed.WifiProvisioner;
import unnamed.WifiProvisionerImpl;

/**
 * 设备发现  配网
 */
public class DeviceFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = DeviceFragment.class.getSimpleName();

    /**
     * Message codes read by MessageHandler. A MSG_METHOD_RESULT carries the request path under
     * "method" and the body under "data". A MSG_ERROR may carry its text under "error".
     */
    public static final int MSG_METHOD_RESULT = 1;
    public static final int MSG_ERROR = 2;
    /**
     * Handling MSG_POLL calls startBleScan; parseDeviceList schedules one DELAY_MS after a blank
     * reply or a first page.
     */
    public static final int MSG_POLL = 16;
    /**
     * Handling MSG_SEND_NEXT writes the head of pendingCommands to the device and removes it; an
     * empty queue does nothing.
     */
    public static final int MSG_SEND_NEXT = 18;
    /**
     * Request code passed with every ACTION_REQUEST_ENABLE intent started here.
     */
    public static final int REQUEST_ENABLE_BT = 17;
    /**
     * The value the platform reports when the app may not see the SSID; getWifiSSID treats it like
     * an empty name.
     */
    public static final String UNKNOWN_SSID = "<unknown ssid>";
    public static final long DELAY_MS = 500;

    public SwipeRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public DeviceInfoList deviceList;
    public DeviceAdapter deviceAdapter;
    public RelativeLayout wifiConfigLayout;
    public EditText passwordEdit;
    public MyImageView wifiImageView;
    public TextView wifiNameView, wifiNoView, bluetoothTipView;
    public TextView deviceStatusView;
    public Button sendButton;
    /**
     * Set by updateWifiInfo while Wi-Fi is connected; the provisioner path of sendWifiConfig
     * passes them to ConfigTask.
     */
    public byte[] ssidBytes;
    public String bssid;
    public TextView headerTitleView, headerBindView;
    public ProgressBar headerProgressBar;
    /**
     * Sent verbatim as the "status" field of every list request.
     */
    public String statusFilter = "";
    /**
     * Page number for the list request. 1 replaces the list in parseDeviceList and any other value
     * appends to it; refresh and the cancel event reset it to 1, and load-more increments it
     * before requesting.
     */
    public int cursor = 1;//加载更多的游标 默认从1开始
    /**
     * Created on the ConfigTask background thread while lock is held, and interrupted under the
     * same lock by the cancel event.
     */
    public WifiProvisioner configSender;
    /**
     * Assigned by displayConfigDialog and read by the progress callback, the bco/bcf replies and
     * ConfigTask.onPostExecute, so it must be shown before any of them fire.
     */
    public DeviceConfigDialogFragment configDialog;
    /**
     * Index into deviceList's data of the last tapped row or settings button; -1 until then, and
     * onConfigResult ignores results while it is negative.
     */
    public int selectedPosition = -1;
    /**
     * Together these gate loadMoreListener: a request starts only when more pages may exist and
     * none is in flight.
     */
    public boolean hasMore = true, loadingMore = false;
    public ConfigTask configTask;
    /**
     * True when the panel was opened from the header bind view (BLE commands), false when opened
     * from wifi_config_bt (WifiProvisioner path).
     */
    public boolean bindMode;
    /**
     * Provisioning results counted so far; the cancel event resets it to 0.
     */
    public int sentCount = 0;
    /**
     * FIFO of text commands for the connected BLE device, consumed one per device reply;
     * applyScanState(true) empties it.
     */
    public ArrayList<String> pendingCommands = new ArrayList<>();

    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    /**
     * Looks up the views, wires the listeners and adds the list header; the adapter starts empty
     * and is filled by parseDeviceList.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);

        wifiConfigLayout = view.findViewById(R.id.wifi_config_rl);
        sendButton = view.findViewById(R.id.wifi_send_bt);
        wifiImageView = view.findViewById(R.id.wifi_iv);
        wifiNameView = view.findViewById(R.id.wifi_name);
        wifiNoView = view.findViewById(R.id.wifi_no);
        deviceStatusView = view.findViewById(R.id.device_status_tx);
        bluetoothTipView = view.findViewById(R.id.wifi_bluetooth);
        passwordEdit = view.findViewById(R.id.wifi_password_et);
        passwordEdit.setOnEditorActionListener(editorActionListener);
        sendButton.setOnClickListener(this);
        wifiConfigLayout.setOnClickListener(this);
        // The config and cancel buttons get listeners only when isCompactLayout returns false.
        if (!isCompactLayout()) {
            view.findViewById(R.id.wifi_config_bt).setOnClickListener(this);
            view.findViewById(R.id.wifi_cancel_bt).setOnClickListener(this);
        }

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView = view.findViewById(R.id.recycler);
        // The default load-more footer is driven by the loadMoreFinish calls in parseDeviceList.
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(createItemDecoration());
        // Inflated against recyclerView without attaching, so it gets list layout params, then
        // added as the list header.
        View headerView = getLayoutInflater().inflate(R.layout.ui_device_list_header, recyclerView, false);
        headerTitleView = headerView.findViewById(R.id.device_header_title);
        headerProgressBar = headerView.findViewById(R.id.device_header_progressbar);
        headerBindView = headerView.findViewById(R.id.device_header_bind);
        headerBindView.setOnClickListener(this);
        recyclerView.addHeaderView(headerView);
        // Tapping a row flips its switch. The reported position is used as the data index and
        // saved in selectedPosition so onConfigResult can update the same row.
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Logger.d(TAG, "adapterPosition : " + adapterPosition);
                selectedPosition = adapterPosition;
                DeviceInfo deviceInfo = deviceList.getValue().getData().get(adapterPosition);
                // The literal is on the left, so a device with a null status counts as offline and
                // no request is sent.
                if(!"online".equals(deviceInfo.getStatus())) {
                    showToast(R.string.device_status_offline);
                    return;
                }
                // The loading dialog is dismissed by messageHandler when the reply or error
                // message arrives.
                showLoadingDialog();
                // A switchStatus of 0 sends switchOn and any other value switchOff; for id 42 the
                // body fragment is "id":42.
                if (deviceInfo.getSwitchStatus() == 0) {
                    runTask(messageHandler, "iot/club/device/switchOn",
                            RequestBuilder.build(requireActivity(), "\"id\":" + deviceInfo.getId()));
                } else {
                    runTask(messageHandler, "iot/club/device/switchOff",
                            RequestBuilder.build(requireActivity(), "\"id\":" + deviceInfo.getId()));
                }
            }
        });
        // Created without data; parseDeviceList supplies deviceList through setData.
        deviceAdapter = new DeviceAdapter(getActivity(), null);
        recyclerView.setAdapter(deviceAdapter);
        // The bind button of any row opens the same Bluetooth dialog; the position is not used.
        deviceAdapter.setOnBindClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {//点击
                displayBindDialog();
            }
        });

        // The position is saved first so the DeviceSettingEvent that the dialog may post later
        // replaces this row.
        deviceAdapter.setOnSettingClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Logger.d(TAG, "position : " + position);
                DeviceInfo deviceInfo = deviceList.getValue().getData().get(position);
                selectedPosition = position;
                showDeviceSettings(deviceInfo);
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the activity exists, because both steps call requireActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestCoarsePermission();
        bindBleService();
    }


    /**
     * Stops provisioning when the config dialog is cancelled. The interrupt runs under lock, the
     * same lock ConfigTask holds while building configSender, so it sees either no sender or a
     * fully set-up one. gattState is set directly instead of waiting for the disconnect broadcast,
     * and the first page is reloaded, which schedules a new scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceConfigCancelEvent event) {
        Logger.i(TAG, "onMessageEvent DeviceConfigCancelEvent... ...");
        synchronized (lock) {
            Log.i(TAG, "progress dialog back pressed canceled");
            if (configSender != null) {
                configSender.interrupt();
            }
        }
        sentCount = 0;

        cursor = 1;
        if (bleService != null) {
            bleService.disconnect();
        }
        gattState = "action_gatt_disconnected";
        loadDevices();
    }

    /**
     * Swaps in the edited device at selectedPosition and redraws only that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceSettingEvent event) {
        Logger.i(TAG, "onMessageEvent DeviceSettingEvent... ...");
        deviceList.getValue().getData().set(selectedPosition, event.getDeviceInfo());
        deviceAdapter.notifyItemChanged(selectedPosition);
    }

    /**
     * From API 28 on, the receivers are registered only when both location permissions are held;
     * otherwise they are requested with code 1 and onRequestPermissionsResult registers the
     * receivers. The list is reloaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");

        if (needsLocationPermission()) {
            if (requireActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    requireActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                registerWifiReceiver();
                registerBleReceiver();
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                }, 1);
            }
        } else {
            registerWifiReceiver();
            registerBleReceiver();
        }

        loadDevices();

        MobclickAgent.onPageStart(TAG);
        EventBusHelper.getDefault().register(this);
    }

    /**
     * For code 1, only the first result is checked, which belongs to ACCESS_FINE_LOCATION as the
     * first one requested, and nothing is registered while paused is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && !paused) {
                    registerWifiReceiver();
                    registerBleReceiver();
                }
            }
        }
    }

    /**
     * Tears down what onResume and onActivityCreated set up. The steps share one try, so an
     * exception in any step (for example from unregistering a receiver that is not registered)
     * skips the steps after it and is only logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause");
        paused = true;
        try {
            if (wifiReceiverRegistered) {
                requireActivity().unregisterReceiver(wifiReceiver);
                wifiReceiverRegistered = false;
            }
            requireActivity().unregisterReceiver(bleReceiver);
            bleReceiverRegistered = false;
            if (bleService != null) {
                Logger.i(TAG, "onPause disconnect ");
                BleScanner.stopScan();
                bleService.disconnect();
                bleService.close();
            }
            requireActivity().unbindService(serviceConnection);
        } catch (Exception e) {
            Logger.printException(e);
        }
        MobclickAgent.onPageEnd(TAG);
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * Pager visibility hook. Showing repeats the onResume work. Hiding unregisters only the Wi-Fi
     * receiver and leaves the BLE receiver and service in place. Before the fragment is attached
     * it returns early without calling super.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.i(TAG, "isVisibleToUser : " + isVisibleToUser + " : " + (getActivity() == null));
        if (getActivity() == null) return;
        if (isVisibleToUser) {
            if (needsLocationPermission()) {
                if (requireActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        requireActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    registerWifiReceiver();
                    registerBleReceiver();
                } else {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, 1);
                }
            } else {
                registerWifiReceiver();
                registerBleReceiver();
            }
            loadDevices();

            MobclickAgent.onPageStart(TAG);
            // onResume registered a page that was already resumed off screen
            if (!EventBusHelper.getDefault().isRegistered(this)) EventBusHelper.getDefault().register(this);
        } else {
            // Marks the page paused so a later permission grant does not register receivers for a
            // hidden page.
            paused = true;
            if (wifiReceiverRegistered) {
                requireActivity().unregisterReceiver(wifiReceiver);
                wifiReceiverRegistered = false;
            }
            MobclickAgent.onPageEnd(TAG);
            EventBusHelper.getDefault().unregister(this);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * CommonUtils.isRapidClick debounces every view handled here.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) return;

        switch (v.getId()) {
            case R.id.device_header_bind:
                // The header bind view leads to the BLE command path in sendWifiConfig.
                bindMode = true;
                toggleWifiPanel(true);
                break;
            case R.id.wifi_config_bt:
                // The config button leads to the WifiProvisioner path and hides the Bluetooth
                // device tip.
                bindMode = false;
                bluetoothTipView.setVisibility(View.GONE);
                toggleWifiPanel(true);
                break;
            case R.id.wifi_cancel_bt:
                toggleWifiPanel(false);
                break;
            case R.id.wifi_send_bt:
                sendWifiConfig();
                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and later, asks for coarse location with request code 2 when it is not held.
     */
    private void requestCoarsePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            }
        }
    }

    /**
     * boundDeviceNames is cleared before each request, and parseDeviceList rebuilds it from the
     * whole list. For cursor 2 and statusFilter "online" the body fragment is
     * "cursor":2,"showCount":999,"status":"online".
     */
    private void loadDevices() {
        boundDeviceNames.clear();
        String requestBody = "\"cursor\":" + cursor + ",\"showCount\":999"
                + ",\"status\":\"" + statusFilter + "\"";
        runTask(messageHandler, "table/club/table_device/devices",
                RequestBuilder.build(requireActivity(), requestBody));
    }

    /**
     * Turns a list reply into rows. Cursor 1 replaces deviceList and cursor above 1 appends to it.
     * A reply with fewer than 20 rows ends paging.
     */
    private void parseDeviceList(String json) {
        refreshLayout.setRefreshing(false);
        // A blank reply still schedules the BLE poll, so scanning does not depend on the server
        // answering.
        if (StringUtils.isBlank(json)) {
            messageHandler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MS);
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<DeviceInfoList>() {
        }.getType();
        if (cursor == 1) {
            DeviceInfoList firstPage = gson.fromJson(json, type);
            // A code above 0 means the server rejected the request. The list, counts and adapter
            // are left as they were, but the BLE poll is still scheduled.
            if (firstPage.getCode() > 0) {  //说明失败了
                showToast(firstPage.getMessage());
                messageHandler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MS);
                return;
            }
            deviceList = firstPage;
            deviceStatusView.setText(String.format(getString(R.string.device_status), deviceList.getValue().getTotal(),
                    deviceList.getValue().getDeviceStatus().getOnline(), deviceList.getValue().getDeviceStatus().getOffline()));

            // A 20-row threshold decides paging: 15 rows clear hasMore, while 20 rows leave
            // load-more enabled.
            if (deviceList.getValue().getData().size() < 20) {
                hasMore = false;
                recyclerView.loadMoreFinish(true, false);
            } else {
                recyclerView.loadMoreFinish(false, true);
                hasMore = true;
            }

            loadingMore = false;
            deviceAdapter.setData(deviceList);

            // Records the clientId of each online device with more than one port, without
            // duplicates; hasBoundName checks scanned BLE names against this list.
            for (DeviceInfo deviceInfo
                    : deviceList.getValue().getData()) {
                if (deviceInfo.getPortNum() > 1 && deviceInfo.getStatus().equals("online") && !boundDeviceNames.contains(deviceInfo.getClientId())) {
                    boundDeviceNames.add(deviceInfo.getClientId());
                }
            }

            // Only the first-page branch schedules the poll; appended pages do not start a scan.
            messageHandler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MS);
        } else {
            // Assumes more pages, then the checks below narrow it.
            hasMore = true;
            DeviceInfoList deviceListTemp = gson.fromJson(json, type);
            // On later pages, a null body, a non-zero code or an empty page ends paging without
            // touching the existing rows or counts.
            if (deviceListTemp == null || deviceListTemp.getCode() != 0 || deviceListTemp.getValue().getData().size() <= 0) {
                hasMore = false;
            } else {
                deviceStatusView.setText(String.format(getString(R.string.device_status),
                        deviceListTemp.getValue().getTotal(),
                        deviceListTemp.getValue().getDeviceStatus().getOnline(),
                        deviceListTemp.getValue().getDeviceStatus().getOffline()));
                // Appends to the existing list; a page of 7 rows is added and, being under 20,
                // ends paging.
                deviceList.getValue().getData().addAll(deviceListTemp.getValue().getData());
                if (deviceListTemp.getValue().getData().size() < 20) {
                    hasMore = false;
                }
            }

            loadingMore = false;
            recyclerView.loadMoreFinish(false, hasMore);
            deviceAdapter.setData(deviceList);

            for (DeviceInfo deviceInfo
                    : deviceList.getValue().getData()) {
                if (deviceInfo.getPortNum() > 1 && deviceInfo.getStatus().equals("online") && !boundDeviceNames.contains(deviceInfo.getClientId())) {
                    boundDeviceNames.add(deviceInfo.getClientId());
                }
            }
        }
    }

    /**
     * Set when the service connects and cleared when it disconnects.
     */
    public BluetoothLeService bleService;
    /**
     * Both flags stop a receiver from being registered twice; onPause and the hidden-page path
     * clear them.
     */
    public boolean wifiReceiverRegistered = false;//WiFi广播注册
    public boolean bleReceiverRegistered = false;
    /**
     * Refreshes the Wi-Fi panel. A network change uses the WifiInfo carried by the intent when
     * present, otherwise the current connection. A location-provider change re-reads the
     * connection; that action is in the filter only from API 28.
     */
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Logger.i(TAG, "action : " + action);
            switch (action) {
                //wifi连接上与否
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    //获取当前wifi名称
                    WifiInfo info;
                    if (intent.hasExtra(WifiManager.EXTRA_WIFI_INFO)) {
                        info = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    } else {
                        info = wm.getConnectionInfo();
                    }
                    updateWifiInfo(info);
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    updateWifiInfo(wm.getConnectionInfo());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by onPause and when the page is hidden; checked before registering after a permission
     * grant.
     */
    public boolean paused = false;
    /**
     * Guards configSender between the ConfigTask worker thread and the cancel event on the main
     * thread.
     */
    public final Object lock = new Object();
    public BleScanCallback scanCallback = new BleScanCallback();
    /**
     * Holds the last GATT broadcast action, or "action_gatt_connecting" while a connect is
     * pending. Writes go out only in the connected state, and startBleScan restarts scanning in
     * any other state.
     */
    public String gattState = "action_gatt_disconnected";
    /**
     * Devices already handled in the current scan; cleared each time a scan starts, so each device
     * is acted on once per scan.
     */
    public List<BluetoothDevice> scannedDevices = new ArrayList<>();
    public ArrayList<String> boundDeviceNames = new ArrayList<>();


    /**
     * Each provisioning result the sender reports increases the count shown in configDialog.
     */
    public ProvisionListener progressCallback = new ProvisionListener() {
        @Override
        public void onResult(ProvisionResult result) {
            onSendProgress(result);
        }
    };

    /**
     * Pull-to-refresh goes back to page 1, drops the GATT link and the scan, and reloads; the
     * first-page parse then schedules a new scan.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            cursor = 1;
            if (bleService != null) {
                bleService.disconnect();
            }
            gattState = "action_gatt_disconnected";
            BleScanner.stopScan();
            loadDevices();
        }
    };

    /**
     * Skips if a page is loading or none remain; cursor is advanced before the request so
     * parseDeviceList takes the append branch.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (loadingMore || !hasMore) return;
            loadingMore = true;
            cursor++;
            loadDevices();
        }
    };

    /**
     * The keyboard's Done action or an Enter key sends the settings the same way the send button
     * does, and consuming the action returns true.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean actionDone = actionId == EditorInfo.IME_ACTION_DONE;
            // event is read only for IME_NULL, when a key event may accompany the action; a
            // keyboard's unspecified action has the same value and comes without one. For
            // IME_ACTION_DONE it is not touched.
            boolean enterPressed = (actionId == EditorInfo.IME_NULL && event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            if (actionDone || enterPressed) {
                sendWifiConfig();
                return true;
            }
            return false;
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Static, so it has no hidden link to the fragment; fragmentRef is its only path back.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<DeviceFragment> fragmentRef;

        public MessageHandler(DeviceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the fragment only weakly. Messages that arrive after the fragment
            // has been collected or has left its activity are dropped.
            DeviceFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) return;
            // Any message that gets past the guard dismisses the loading dialog, including polls
            // and queued BLE sends.
            fragment.dismissLoadingDialog();
            switch (msg.what) {
                case MSG_METHOD_RESULT:
                    // The empty default keeps equals from failing when no path is set. Paths not
                    // listed here, such as the bind request from sendWifiConfig, only close the
                    // dialog.
                    String path = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");
                    if (path.equals("table/club/table_device/devices")) {//返回设备列表
                        fragment.parseDeviceList(data);
                    } else if (path.equals("iot/club/device/switchOn") || path.equals("iot/club/device/switchOff")
                            || path.equals("iot/club/device/ota") || path.equals("iot/club/device/lightModeOn")
                            || path.equals("iot/club/device/lightModeOff")) {
                        fragment.onConfigResult(data, path);
                    }
                    break;
                case MSG_ERROR:
                    // Shows the message's own error text, falling back to the generic network
                    // error.
                    fragment.showToast(msg.getData().getString("error",
                            fragment.getString(R.string.network_error)));
                    break;
                case MSG_POLL:
                    fragment.startBleScan();
                    break;
                case MSG_SEND_NEXT:
                    if (fragment.pendingCommands.size() > 0) {
                        // The head is sent before it is removed, so the queue keeps strict FIFO
                        // order.
                        fragment.sendBleMessageToDevice(fragment.pendingCommands.get(0));
                        fragment.pendingCommands.remove(0);
                    }
                    break;
            }

        }
    }

    /**
     * Takes the service from its LocalBinder. If initialize fails the failure is logged, but
     * bleService stays assigned.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.i(TAG, "onServiceConnected");
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                Logger.e(TAG, "Unable to initialize Bluetooth");
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.i(TAG, "onServiceDisconnected");
            bleService = null;
        }
    };

    /**
     * Binds only while no service is held; BIND_AUTO_CREATE creates the service if it is not
     * running.
     */
    private void bindBleService() {
        Logger.i(TAG, "initService()");
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(requireActivity(), BluetoothLeService.class);
            requireActivity().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Listens for the adapter's on/off changes and for the four GATT actions the service
     * broadcasts. On API 33 and later the receiver is not exported. A failed registration is
     * swallowed and leaves the flag false, so the next call tries again.
     */
    private void registerBleReceiver() {
        if (bleReceiverRegistered) return;
        Logger.i(TAG, "initReceiver()");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("action_gatt_connected");
        intentFilter.addAction("action_gatt_disconnected");
        intentFilter.addAction("action_gatt_services_discovered");
        intentFilter.addAction("action_data_available");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireActivity().registerReceiver(bleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                requireActivity().registerReceiver(bleReceiver, intentFilter);
            }
            bleReceiverRegistered = true;
        } catch (Exception e) {
        }
    }

    /**
     * 蓝牙未开启时请求开启，否则在未连接时开始扫描
     */
    private void startBleScan() {
        // Uses the application context's BluetoothManager. If the adapter is off, it asks the user
        // to turn it on; the STATE_ON broadcast later starts the scan.
        BluetoothManager bluetoothManager = (BluetoothManager) MainApplication.getAppContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (!gattState.equals("action_gatt_connected"))
                applyScanState(true);
        }
    }

    /**
     * Receives scanner events. Init failures are only logged; an init-success code of 2 asks the
     * user to enable Bluetooth.
     */
    public class BleScanCallback implements BleScanner.BleScanListener {
        /**
         * @param errorCode 错误码
         */
        @Override
        public void onLeScanInitFailure(int errorCode) {
            Logger.i(TAG, "onLeScanInitFailure()");
            switch (errorCode) {
                case 0:
                    Logger.i(TAG, "手机不支持蓝牙4.0");
                    break;
                case 1:
                    Logger.i(TAG, "scan_adapter_error");
                    break;
                default:
                    Logger.i(TAG, "unKnow_error");
                    break;
            }
        }

        @Override
        public void onLeScanInitSuccess(int successCode) {
            Logger.i(TAG, "onLeScanInitSuccess()");
            switch (successCode) {
                case 2:
                    Logger.i(TAG, "SCAN_NEED_ENADLE");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    break;
                case 3:
                    Logger.i(TAG, "SCAN_BEGIN_SCAN");
                    Logger.i(TAG, "successCode : " + successCode);
                    break;
                case 4:
                    Logger.i(TAG, "auto_enable_bluetooth_error");
                    break;
                default:
                    Logger.i(TAG, "unKnow_error");
                    break;
            }
        }

        /**
         * Handles each device once per scan. It tries to connect only when the name passes
         * StringUtils.isIblCode and matches no bound device. If connect starts, the scan stops,
         * the state becomes connecting and the header shows the found device and its bind button;
         * the connected broadcast later enables writes.
         */
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!scannedDevices.contains(device) && null != device) {
                Logger.i(TAG, "notifyDataSetChanged() " +
                        "BluetoothName :　" + device.getName() +
                        "  BluetoothAddress :　" + device.getAddress()
                        + " , isEmbed : " + StringUtils.isIblCode(device.getName()));
                scannedDevices.add(device);
                if (StringUtils.isIblCode(device.getName()) && !hasBoundName(device.getName())) {
                    if (bleService.connect(device.getAddress())) {
                        Logger.i(TAG, "Attempt to connect device : " + device.getName());
                        gattState = "action_gatt_connecting";
                        applyScanState(false);

                        headerTitleView.setText(R.string.device_list_bind_find);
                        headerProgressBar.setVisibility(View.GONE);
                        headerBindView.setVisibility(View.VISIBLE);
                        bluetoothTipView.setVisibility(View.VISIBLE);
                        bluetoothTipView.setText(String.format(getString(R.string.device_bind_bluetooth_name), device.getName()));
                    }
                }
            }
        }
    }

    /**
     * From API 28 it also listens for location-provider changes, since they affect what
     * getConnectionInfo reports.
     */
    private void registerWifiReceiver() {
        if (wifiReceiverRegistered) return; // a page shown again while resumed keeps its one registration
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (needsLocationPermission()) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        requireActivity().registerReceiver(wifiReceiver, intentFilter);
        wifiReceiverRegistered = true;
    }

    private boolean needsLocationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Shows the panel when it is GONE or when asked to show it, and refreshes its Wi-Fi info.
     * Otherwise it slides the panel out and sets it GONE when the animation ends. A call with
     * false while the panel is GONE therefore shows it.
     */
    private void toggleWifiPanel(boolean show) {
        if (wifiConfigLayout.getVisibility() == View.GONE || show) {
            Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_bottom_in);
            wifiConfigLayout.setVisibility(View.VISIBLE);
            wifiConfigLayout.startAnimation(animation);
            if (getActivity() != null) {
                WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                updateWifiInfo(wm.getConnectionInfo());
            }
        } else {
            Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_bottom_out);
            wifiConfigLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wifiConfigLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Tries three sources in turn for the SSID: the current WifiInfo with surrounding quotes
     * removed (so "\"Home\"" becomes Home), then the active NetworkInfo extra info, then the
     * configured network matching the current id. Each fallback runs only while the name is empty
     * or equals UNKNOWN_SSID. Here it feeds only the diagnostic tip in updateWifiInfo.
     */
    public String getWifiSSID(Context context) {
        String ssid = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) ssid = wifiInfo.getSSID();
        if (ssid != null) ssid = ssid.trim();
        if (!TextUtils.isEmpty(ssid) && ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equalsIgnoreCase(ssid.trim())) {
            NetworkInfo networkInfo = getActiveNetwork(context);
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                ssid = networkInfo.getExtraInfo().replace("\"", "");
            }
        }

        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equalsIgnoreCase(ssid.trim())) {
            ssid = findConfiguredSsid(context);
        }
        return ssid;
    }

    /**
     * Returns null when the service is missing or the lookup throws.
     */
    public NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return null;
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes "IBL-" from the scanned name and checks whether any bound clientId contains the
     * rest: "IBL-A1B2" becomes "A1B2", which matches a clientId such as "dev-A1B2".
     */
    private boolean hasBoundName(String name) {
        name = name.replace("IBL-", "");
        for (String bindName : boundDeviceNames) {
            if (bindName.contains(name))
                return true;
        }
        return false;
    }

    /**
     * With fine location granted, returns the SSID of the configured network whose id matches the
     * current connection, as stored, quotes included; otherwise UNKNOWN_SSID.
     */
    private String findConfiguredSsid(Context context) {
        String name = UNKNOWN_SSID;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            int networkId = info.getNetworkId();

            Logger.d(TAG, "ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) : " +
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION));
            Logger.d(TAG, "networkId " + networkId);
            if (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
                Logger.d(TAG, "configuredNetworks : " + configurations.size());
                for (WifiConfiguration wifiConfiguration : configurations) {
                    Logger.d(TAG, "wifiConfiguration.networkId : " + wifiConfiguration.networkId);
                    if (wifiConfiguration.networkId == networkId) {
                        name = wifiConfiguration.SSID;
                        break;
                    }
                }
            }
        }
        return name;
    }

    /**
     * Relies on configDialog, which ConfigTask.onPreExecute shows before the sender starts.
     */
    private void onSendProgress(ProvisionResult result) {
        sentCount++;
        configDialog.showSuccessCount(sentCount);
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Leaves a 20-pixel gap below every list item.
                outRect.set(0, 0, 0, 20);
            }
        };
    }

    /**
     * Updates the Wi-Fi panel. No info, a network id of -1 or the unknown SSID counts as
     * disconnected: the inputs are hidden and a diagnostic tip is shown. A connected network
     * stores ssidBytes and bssid for provisioning.
     */
    private void updateWifiInfo(WifiInfo info) {
        if ((null == info || info.getNetworkId() == -1 || "<unknown ssid>".equals(info.getSSID()))) {
            wifiImageView.setImageResource(R.mipmap.ic_wifi_disconnect); //未连接wifi时用叉叉图标消除wifi状态
            wifiNameView.setText(R.string.device_no);
            wifiNoView.setVisibility(View.VISIBLE);//显示未连接wifi提示
            String infoState = info == null ? "wifi info null" : "wifi info ok";

            String networkId = "info.getNetworkId() : " + (info == null ? -99 : info.getNetworkId());
            String ssid = "ssid : " + (info == null ? "--" : info.getSSID());
            String hiddenSSID = "hiddenSSID : " + (info == null ? "--" : info.getHiddenSSID());
            String ssid2 = "getWifiSSID : " + (getActivity() == null ? "getActivity null" : getWifiSSID(this.getActivity()));
            wifiNoView.setText(String.format(getResources().getString(R.string.device_wifi_no_tip2)
                    , infoState, networkId, ssid, hiddenSSID, ssid2));
            passwordEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            // From API 28 a disabled location setting replaces the tip, because the SSID may then
            // be hidden.
            if (needsLocationPermission()) {
                checkLocationEnabled();
            }

            // Losing Wi-Fi during provisioning cancels the task and warns the user. The Handler
            // passed to the dialog has an empty dispatchMessage, so any message the dialog sends
            // through it is dropped.
            if (configTask != null) {
                configTask.cancelConfig();
                configTask = null;
                CommonUtils.showDialog(requireContext(), getString(R.string.dialog_tip_warning),
                        getString(R.string.device_configure_wifi_change_message),
                        null, 1, getString(R.string.knew),
                        null, new Handler() {
                            @Override
                            public void dispatchMessage(Message msg) {
                            }
                        });
            }
        } else {
            String ssid = info.getSSID();
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            ssidBytes = ByteUtil.getBytes(ssid);
            bssid = info.getBSSID();

            wifiImageView.setImageResource(R.mipmap.ic_wifi_connect);
            wifiNameView.setText(ssid);
            wifiNoView.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getFrequency needs API 21 and reports MHz. A value strictly between 4900 and
                // 5900 counts as 5 GHz and hides the inputs: 5180 hides them, while 2437 keeps
                // them.
                int ghz = info.getFrequency();
                if (ghz > 4900 && ghz < 5900) {
                    // 5G 频段网络
                    wifiNoView.setVisibility(View.VISIBLE);
                    wifiNoView.setText(R.string.device_wifi_5g_message);
                    passwordEdit.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both paths first post the bind request, whose reply only dismisses the loading dialog. In
     * bind mode, "wbg" is written at once and the queue holds the "ws:" SSID chunks, the "wp:"
     * chunks of the trimmed password, then "wok"; each device reply releases the next item.
     * Otherwise the untrimmed password starts a ConfigTask, after any running task is cancelled.
     */
    private void sendWifiConfig() {
        hideKeyboard(passwordEdit);
        runTask(messageHandler, "iot/club/device/bind", RequestBuilder.build(requireActivity(), ""));
        if (bindMode) {
            displayConfigDialog();
            String ssid = wifiNameView.getText().toString();
            String password = passwordEdit.getText().toString().trim();

            List<String> nameList = StringUtils.splitByLength(ssid, 5);
            Logger.i(TAG, "nameListStr : " + nameList.toString());
            for (String name : nameList) {
                pendingCommands.add("ws:" + name);
            }

            List<String> passwordList = StringUtils.splitByLength(password, 5);
            Logger.i(TAG, "passwordListStr : " + passwordList.toString());
            for (String pw : passwordList) {
                pendingCommands.add("wp:" + pw);
            }

            pendingCommands.add("wok");
            sendBleMessageToDevice("wbg");
        } else {
            byte[] passwordBytes = ByteUtil.getBytes(passwordEdit.getText().toString());
            byte[] bssidBytes = BssidUtil.parseBssid(bssid);
            if (configTask != null) {
                configTask.cancelConfig();
            }
            configTask = new ConfigTask(this);
            // The argument order must match doInBackground, which reads SSID, BSSID and password
            // as ps[0], ps[1] and ps[2].
            configTask.execute(ssidBytes, bssidBytes, passwordBytes);
        }
    }

    /**
     * Runs WifiProvisioner off the main thread. onPreExecute shows the config dialog,
     * doInBackground builds the sender under lock and blocks in execute, and onPostExecute reports
     * the first result. The fragment is reached through a weak reference.
     */
    public static class ConfigTask extends AsyncTask<byte[], Void, List<ProvisionResult>> {
        public WeakReference<DeviceFragment> fragmentRef;

        public ConfigTask(DeviceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * cancel(true) interrupts the worker, and the sender is also interrupted directly. Under
         * AsyncTask's rules a cancelled task does not run onPostExecute.
         */
        public void cancelConfig() {
            cancel(true);
            if (fragmentRef.get().configDialog != null) {
                fragmentRef.get().configDialog.dismiss();
            }
            if (fragmentRef.get().configSender != null) {
                fragmentRef.get().configSender.interrupt();
            }
        }

        @Override
        public void onPreExecute() {
            fragmentRef.get().displayConfigDialog();
        }

        @Override
        public List<ProvisionResult> doInBackground(byte[]... ps) {
            DeviceFragment fragment = fragmentRef.get();
            synchronized (fragmentRef.get().lock) {
                byte[] ssid = ps[0];
                byte[] bssid = ps[1];
                byte[] password = ps[2];
                fragmentRef.get().configSender = new WifiProvisionerImpl(
                        ssid, bssid,
                        password, MainApplication.getAppContext());
                fragmentRef.get().configSender.setBroadcast(false);
                fragmentRef.get().configSender.setListener(fragment.progressCallback);
            }
            // Runs outside the lock, so the cancel event can take lock and interrupt the sender
            // while it works.
            return fragmentRef.get().configSender.execute(-1);
        }

        @Override
        public void onPostExecute(List<ProvisionResult> results) {
            DeviceFragment fragment = fragmentRef.get();
            // A null list is shown as a port failure.
            if (results == null) {
                fragmentRef.get().configDialog.showResult(false, R.string.configure_result_failed_port);
                return;
            }
            ProvisionResult result = results.get(0);
            // A cancelled result leaves the dialog as it is.
            if (!result.isCancelled()) {
                if (result.isSuccess()) {
                    fragmentRef.get().configDialog.showResult(true, R.string.configure_result_success);
                } else {
                    fragmentRef.get().configDialog.showResult(false, R.string.configure_result_failed);
                }
            }
            // Clearing the reference keeps updateWifiInfo from cancelling a task that has already
            // finished.
            fragment.configTask = null;
        }
    }

    /**
     * Removes any dialog already shown under the same tag, adds the transaction to the back stack
     * and shows a new one; the next two methods follow the same pattern.
     */
    private void displayBindDialog() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager()
                .findFragmentByTag(BluetoothDialogFragment.class.getSimpleName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        BluetoothDialogFragment bluetoothDialog = BluetoothDialogFragment.newInstance();
        bluetoothDialog.show(ft, BluetoothDialogFragment.class.getSimpleName());
    }

    private void displayConfigDialog() {
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager()
                .findFragmentByTag(DeviceConfigDialogFragment.class.getSimpleName());
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        // Stored so that progress counts, BLE replies and task results can update this dialog.
        configDialog = DeviceConfigDialogFragment.newInstance();
        configDialog.show(fragmentTransaction, DeviceConfigDialogFragment.class.getSimpleName());
    }

    private void showDeviceSettings(DeviceInfo deviceInfo) {
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager()
                .findFragmentByTag(DeviceSettingDialogFragment.class.getSimpleName());
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        DeviceSettingDialogFragment deviceSettingDialogFragment = DeviceSettingDialogFragment.newInstance(deviceInfo);
        deviceSettingDialogFragment.show(fragmentTransaction, DeviceSettingDialogFragment.class.getSimpleName());
    }

    /**
     * Writes the string's bytes in the platform default charset. Without a service or a connected
     * GATT state the message is dropped, and it is not requeued.
     */
    private void sendBleMessageToDevice(String msg) {
        Logger.i(TAG, "sendBLEMessage : " + msg);
        if (bleService != null && gattState.equals("action_gatt_connected"))
            bleService.write(msg.getBytes());
    }

    /**
     * Starting a scan empties the command queue and the seen-device list and shows the searching
     * header. Stopping only stops the scanner.
     */
    private void applyScanState(boolean isScanning) {
        if (isScanning) {
            pendingCommands.clear();

            headerTitleView.setText(R.string.device_list_search);
            headerProgressBar.setVisibility(View.VISIBLE);
            headerBindView.setVisibility(View.GONE);


            scannedDevices.clear();
            BleScanner.scanLeDevice(true, scanCallback);
        } else {
            BleScanner.stopScan();
        }
    }

    /**
     * A code above 0 is shown as a toast. Otherwise the flag of the row at selectedPosition is
     * updated and redrawn; a successful switchOn sets switchStatus to 1, so the next tap sends
     * switchOff. An OTA result only shows the upgrading toast.
     */
    private void onConfigResult(String data, String path) {
        dismissLoadingDialog();
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<PostMessage<Object>>() {
        }.getType();
        PostMessage postMessage = gson.fromJson(data, type);
        if (postMessage.getCode() > 0) {
            showToast(postMessage.getMessage());
            return;
        }
        if (selectedPosition < 0) return;
        if (path.equals("iot/club/device/switchOn")) {
            deviceList.getValue().getData().get(selectedPosition).setSwitchStatus(1);
        } else if (path.equals("iot/club/device/switchOff")) {
            deviceList.getValue().getData().get(selectedPosition).setSwitchStatus(0);
        } else if (path.equals("iot/club/device/ota")) {
            showToast(R.string.device_upgrading);
            return;
        } else if (path.equals("iot/club/device/lightModeOn")) {
            deviceList.getValue().getData().get(selectedPosition).setLightMode(1);
        } else if (path.equals("iot/club/device/lightModeOff")) {
            deviceList.getValue().getData().get(selectedPosition).setLightMode(0);
        }
        deviceAdapter.notifyItemChanged(selectedPosition);
    }

    /**
     * When both GPS and network location are off, or there is no location service, the tip
     * switches to the location-disabled message and the inputs are hidden.
     */
    private void checkLocationEnabled() {
        boolean gpsEnabled;
        boolean networkEnabled;
        LocationManager lm = (LocationManager) requireActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            gpsEnabled = false;
            networkEnabled = false;
        }
        if (!gpsEnabled && !networkEnabled) {
            wifiNoView.setVisibility(View.VISIBLE);//显示未连接wifi提示
            wifiNoView.setText(R.string.device_location_disable_message);
            passwordEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the adapter and GATT lifecycle. Turning Bluetooth off asks to turn it on again, and
     * turning it on starts a scan. A disconnect closes the link, rescans (which clears pending
     * commands) and hides the panel. Data replies drive the command queue and the result dialog.
     */
    public final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.i(TAG, "action : " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (intent.hasExtra(BluetoothAdapter.EXTRA_STATE)) {
                    // When no state is supplied the default is 0, which equals neither STATE_OFF
                    // nor STATE_ON.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    Logger.i(TAG, "BluetoothLeService.ACTION_STATE_STATE : " + state);
                    if (state == BluetoothAdapter.STATE_OFF) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else if (state == BluetoothAdapter.STATE_ON) {
                        applyScanState(true);
                    }
                }
                Logger.i(TAG, "ACTION_STATE_CHANGED!!!");
            } else if ("action_gatt_connected".equals(action)) {
                Logger.i(TAG, "ACTION_GATT_CONNECTED!!!");
                gattState = "action_gatt_connected";
            } else if ("action_gatt_disconnected".equals(action)) {
                Logger.i(TAG, "ACTION_GATT_DISCONNECTED!!!");
                bleService.disconnect();
                bleService.close();
                gattState = "action_gatt_disconnected";

                applyScanState(true);

                if (wifiConfigLayout.getVisibility() == View.VISIBLE) {
                    toggleWifiPanel(false);
                }
            } else if ("action_gatt_services_discovered".equals(action)) {
                if (bleService != null) {
                    // After service discovery, the service sets up its services through
                    // setupServices.
                    bleService.setupServices();
                }
            } else if ("action_data_available".equals(action)) {
                byte[] bs = intent.getByteArrayExtra("extra_data");
                // Decodes with the platform default charset before comparing against the reply
                // codes.
                String command = new String(bs);
                Logger.i(TAG, "Got string : " + command);

                // 设备每回复一次就发送下一条待发送指令
                if (pendingCommands.size() > 0) {
                    // The next command goes through messageHandler, so it is written after this
                    // broadcast has been handled.
                    messageHandler.sendEmptyMessage(MSG_SEND_NEXT);
                }

                // "bco" shows success and "bcf" shows failure in configDialog; other replies only
                // advance the queue.
                switch (command) {
                    case "bco":
                        configDialog.showResult(true, R.string.configure_result_success);
                        break;
                    case "bcf":
                        configDialog.showResult(false, R.string.configure_result_failed);
                        break;
                }
            }
        }
    };

}
