/*
 * Shows a club's tables in a grid filtered by region tabs and a status spinner, and relays table
 * commands to table hardware over Bluetooth LE. Request replies come back through MessageHandler,
 * which routes them by request path to parseRegionList or parseTableList; a region reply adds an
 * "all" tab at the front and then requests the tables. When a table list holds a table that counts
 * as embedded, the page either asks the user to turn Bluetooth on or starts a timed scan. During
 * that scan, a device whose name matches a known client id is connected through the bound
 * BluetoothLeService. bleReceiver keeps gattState up to date from broadcasts, and
 * TableStatusEvents are encoded and written to the service, with outcomes posted as
 * TableEmbedActionResultEvent. The receiver and EventBus follow page visibility; the service is
 * bound in onActivityCreated and let go in onDestroyView.
 */
package com.melritia.admin.ui.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.TableInfo;
import com.melritia.admin.domain.TableInfoList;
import com.melritia.admin.domain.TableRegionInfo;
import com.melritia.admin.domain.TableRegionList;
import com.melritia.admin.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.StringUtils;
import unnamed.BleScanner;
import unnamed.CommonUtils;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.RequestBuilder;
import unnamed.StatusAdapter;
import unnamed.TableDataRefreshEvent;
import unnamed.TableEmbedActionResultEvent;
import unnamed.TableListAdapter;
import unnamed.TableStatusEvent;
import unnamed.CommonNavigatorAdapter;
import unnamed.IPagerIndicator;
import unnamed.IPagerTitleView;

public class TableFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag and as the page name passed to MobclickAgent in onResume and onPause.
     */
    public static String TAG = TableFragment.class.getSimpleName();

    public SwipeRecyclerView recyclerView;

    public MagicIndicator magicIndicator;
    public SwipeRefreshLayout refreshLayout;
    public Spinner filterSpinner;

    /**
     * Created empty in onCreateView; parseTableList hands it each successful table list.
     */
    public TableListAdapter adapter;
    /**
     * Last successful table reply; showTableDialog indexes it by grid position and hasEmbedTable
     * walks it, so it must be set before either runs.
     */
    public TableInfoList tableInfoList;
    /**
     * Empty means no status filter; otherwise one of the spinner values, sent as is in the table
     * request.
     */
    public String status = "";
    /**
     * Zero is the filter sent until a region tab is tapped; RegionClickListener replaces it with
     * the tapped region's id.
     */
    public int regionId = 0;
    /**
     * True until the first visible call after a view is made; reset in onDestroyView so a new view
     * loads its regions again.
     */
    public boolean needsLoad = true;

    // 蓝牙相关
    public BluetoothLeService bleService;
    /**
     * Holds one of the GATT action strings; sendBleMessage writes only in the connected state, and
     * onDestroyView disconnects only when connected or connecting.
     */
    public String gattState = "action_gatt_disconnected";
    /**
     * The scan started by scanDevices(true) is stopped when MSG_STOP_SCAN arrives this many
     * milliseconds later.
     */
    public static final long SCAN_PERIOD_MS = 10000L; // 扫描时长
    public static final int MSG_STOP_SCAN = 0x10;
    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult starts a scan when it
     * returns RESULT_OK.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    /**
     * What value for a failed request; the handler shows the message's "error" string, or
     * network_error when there is none.
     */
    public static final int MSG_ERROR = 0x2;
    public BleScanListener scanCallback = new BleScanListener();
    /**
     * Devices already seen in the current scan, so each one is checked only once;
     * scanDevices(true) clears it.
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Filled by hasEmbedTable from every successful table list and read by isKnownClient; this
     * class only adds to it, so ids from earlier regions or filters still match.
     */
    public ArrayList<String> clientIds = new ArrayList<>();  // 当前所有台球桌编号

    /**
     * Pull-to-refresh reloads the tables with the current region and status filters.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestTableList();
        }
    };

    public static TableFragment newInstance() {
        return new TableFragment();
    }

    /**
     * On Android 6 and later, coarse location must be granted at runtime before BLE scans return
     * results; this asks only when it is missing, using request code 2.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs once the activity exists, because both the permission request and bindService need
        // it; bindBleService skips binding when a service is already held.
        super.onActivityCreated(savedInstanceState);
        requestLocationPermission();
        bindBleService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled; a cancel returns before super is called,
        // and an OK starts a fresh scan.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_CANCELED) {    //蓝牙没有被打开
                    Logger.debug(TAG, "enable_bluetooth_error");
                    return;
                } else if (resultCode == Activity.RESULT_OK) {    //蓝牙被用户允许打开
                    Logger.debug(TAG, "enable_bluetooth_ok");
                    scanDevices(true);
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so a double tap does not
        // send two requests or open two dialogs.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.table_header_refresh:
                requestTableList();
                break;
            case R.id.table_header_log:
                showRelationDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);

        // Five columns in the compact layout and two otherwise; createItemDecoration uses the same
        // count to find the first column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isCompactLayout() ? 5 : 2));
        recyclerView.addItemDecoration(createItemDecoration());

        view.findViewById(R.id.table_header_refresh).setOnClickListener(this);
        view.findViewById(R.id.table_header_log).setOnClickListener(this);

        magicIndicator = view.findViewById(R.id.magic_indicator);
        filterSpinner = view.findViewById(R.id.table_header_spinner);

        // A tap opens the dialog for the table at that grid position in tableInfoList.
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                showTableDialog(position);
            }
        });

        adapter = new TableListAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order here is the spinner's position order; "all" is turned into an empty status
        // before it is sent.
        final String[] statuses = new String[]{
                "all", "using", "available", "disable", "fault",
        };

        StatusAdapter statusAdapter = new StatusAdapter(getActivity(), statuses);
        filterSpinner.setAdapter(statusAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking "all" while no filter is set changes nothing, so no request goes out;
                // this also covers the spinner's first selection of position 0 while the region
                // load is still requesting tables.
                if (statuses[position].equals("all") && StringUtils.isBlank(status)) {
                    return;
                }

                if (statuses[position].equals("all")) {
                    status = "";
                } else {
                    status = statuses[position];
                }

                requestTableList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The pager marks a page visible before attaching it, and a view made again for a page
        // already visible gets no new call, so a visible page registers and loads here too.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view made again loads its regions and tables anew.
        needsLoad = true;

        // Each step can throw, for example when the receiver was already unregistered by the
        // hidden branch; the first exception skips the remaining steps and is only logged.
        try {
            requireActivity().unbindService(bleConnection);
            // The GATT link is closed only when one is open or being attempted, so an idle service
            // is just unbound.
            if (gattState.equals("action_gatt_connected") || gattState.equals("action_gatt_connecting")) {
                bleService.disconnect();
                bleService.close();
            }
            // The service and its connection are let go with the view, so a view made again binds
            // and connects anew.
            bleService = null;
            gattState = "action_gatt_disconnected";
            if (getActivity() != null) {
                requireActivity().unregisterReceiver(bleReceiver);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page destroyed while visible gets no hidden call, so it leaves EventBus here.
        EventBusHelper.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page timing that onResume started.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant results are only logged; nothing waits on them.
        switch (requestCode) {
            case REQUEST_ENABLE_BT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug(TAG, "Permission Granted!");
                } else {
                    Logger.debug(TAG, "Permission Denied!");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called by the pager when the page is shown or hidden, and by onViewCreated for a page
        // that is already visible.
        Logger.debug(TAG, "isVisibleToUser : " + isVisibleToUser);

        if (isVisibleToUser) {

            // Registered on each visible call; registerBleReceiver swallows any exception from
            // registering.
            registerBleReceiver();

            // needsLoad makes the region list load once per view; parseRegionList then triggers
            // the first table list request.
            if (needsLoad) {
                needsLoad = false;
                requestRegionList();
            }

            // EventBus delivers table status and refresh events only while the page is visible;
            // the hidden branch and onDestroy unregister it. onViewCreated shows again a page
            // already registered.
            if (!EventBusHelper.getDefault().isRegistered(this)) EventBusHelper.getDefault().register(this);

        } else {

            // unregisterReceiver throws when the receiver is not registered, so a hide without a
            // matching show only logs.
            try {
                if (getActivity() != null) {
                    requireActivity().unregisterReceiver(bleReceiver);
                }
            } catch (Exception ex) {
                Logger.exception(ex);
            }

            EventBusHelper.getDefault().unregister(this);
        }

        // super is called last, so getUserVisibleHint still reports the old state while this
        // method runs.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 收到桌球状态改变的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TableStatusEvent event) {
        // Builds "port|id|action|param"; for example port 3, table 12, action 1 and param 5 give
        // "3|12|1|5".
        Logger.debug(TAG, "onMessageEvent TableEmbedActionEvent... ...");
        String data = event.getTableInfo().getPort() + "|" + event.getTableInfo().getId() + "|" + event.getAction() + "|" + event.getParam();

        // A table whose status is "pause" with action 0, or "using" with action 1, gets a success
        // result posted at once; the command is still sent over BLE afterwards.
        if ((event.getTableInfo().getStatus().equals("pause") && event.getAction() == 0)
                || (event.getTableInfo().getStatus().equals("using") && event.getAction() == 1)) {
            EventBusHelper.getDefault().post(new TableEmbedActionResultEvent(data, true));
        }

        // When there is no live connection, sendBleMessage posts a failure result carrying the
        // same data string.
        sendBleMessage(data);
    }

    /**
     * 收到刷新台桌列表的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TableDataRefreshEvent event) {
        Logger.debug(TAG, "onMessageEvent TableOpenCloseEvent... ...");
        requestTableList();
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The column is found from the adapter position modulo the column count: with 2
                // columns, positions 0, 2 and 4 get a left inset of 20 and the others 10, and
                // every cell gets a top inset of 20; a position of -1 gives -1, so the cell gets
                // 10.
                int position = parent.getChildAdapterPosition(view);
                if (position % (isCompactLayout() ? 5 : 2) == 0) {
                    outRect.set(20, 20, 10, 0);
                } else {
                    outRect.set(10, 20, 10, 0);
                }
            }
        };
    }

    /**
     * Starting a scan clears devices and queues MSG_STOP_SCAN for SCAN_PERIOD_MS later; stopping
     * only calls BleScanner.stopScan, so a queued stop message still arrives later.
     */
    private void scanDevices(boolean enable) {

        if (enable) {
            devices.clear();
            messageHandler.sendEmptyMessageDelayed(MSG_STOP_SCAN, SCAN_PERIOD_MS);
            BleScanner.scanLeDevice(true, scanCallback);
        } else {
            BleScanner.stopScan();
        }
    }

    /**
     * 绑定蓝牙控制服务：BluetoothLeService
     */
    public final ServiceConnection bleConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the service's LocalBinder, which works only for this
            // in-process service; if initialize fails, the failure is logged but the service is
            // still kept.
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                Logger.error(TAG, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so sendBleMessage reports failure instead of writing to a lost service.
            bleService = null;
        }
    };

    public final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "action : " + action);

            // Bluetooth turning off brings up the enable prompt, and turning on starts a scan; the
            // log line below runs for every state change.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (intent.hasExtra(BluetoothAdapter.EXTRA_STATE)) {
                    // The default of 0 matches neither STATE_OFF nor STATE_ON, so an unexpected
                    // extra is ignored.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    Logger.debug(TAG, "BluetoothLeService.ACTION_STATE_STATE : " + blueState);
                    if (blueState == BluetoothAdapter.STATE_OFF) {
                        // 蓝牙被设置关闭
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else if (blueState == BluetoothAdapter.STATE_ON) {
                        // 蓝牙开启
                        scanDevices(true);
                    }
                }
                Logger.debug(TAG, "ACTION_STATE_CHANGED!!!");
            } else if ("action_gatt_connected".equals(action)) {
                // 与硬件连接成功
                Logger.debug(TAG, "ACTION_GATT_CONNECTED!!!");
                gattState = "action_gatt_connected";
            } else if ("action_gatt_disconnected".equals(action)) {
                Logger.debug(TAG, "ACTION_GATT_DISCONNECTED!!!");
                // A dropped link posts a failure with null data so waiting screens can stop, then
                // scans again so the table can be reconnected.
                gattState = "action_gatt_disconnected";
                EventBusHelper.getDefault().post(new TableEmbedActionResultEvent(null, false));
                scanDevices(true);
            } else if ("action_gatt_services_discovered".equals(action)) {
                // Once the GATT services are discovered, the service sets them up; a write before
                // this point is not guarded here.
                bleService.setupServices();    // 已发现GATT服务
            } else if ("action_data_available".equals(action)) {

                // The reply bytes are posted as a success result using the platform's default
                // charset.
                byte[] data = intent.getByteArrayExtra("extra_data");

                Logger.debug(TAG, "Got string : " + new String(data));
                EventBusHelper.getDefault().post(new TableEmbedActionResultEvent(new String(data), true));

                // Show ASCII
                if (data != null && data.length > 0) {
                    // Each byte is logged as two hex digits and a space; for example, bytes 0x4F
                    // 0x4B give "4F 4B ", and a negative byte such as -1 prints as FF.
                    final StringBuilder stringBuilder = new StringBuilder(data.length);
                    for (byte byteChar : data) {
                        stringBuilder.append(String.format("%02X ", byteChar));
                    }
                    Logger.debug(TAG, "Get string(ASCII) : " + stringBuilder.toString());
                }
            }
        }
    };

    private void registerBleReceiver() {
        Logger.debug(TAG, "initReceiver()");

        // 设置广播信息过滤
        IntentFilter intentFilter = new IntentFilter();
        // The system adapter state change plus the four GATT action strings that bleReceiver
        // handles.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("action_gatt_connected");
        intentFilter.addAction("action_gatt_disconnected");
        intentFilter.addAction("action_gatt_services_discovered");
        intentFilter.addAction("action_data_available");

        // 注册广播接收器
        try {
            // On Android 13 and later the receiver is registered as not exported, so only this app
            // and the system can deliver to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireActivity().registerReceiver(bleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                requireActivity().registerReceiver(bleReceiver, intentFilter);
            }
        } catch (Exception ignored) {
        }

    }

    private void bindBleService() {
        Logger.debug(TAG, "initService()");

        // Binding is skipped while a service is held; BIND_AUTO_CREATE starts the service if it is
        // not running.
        if (bleService == null) {
            Intent gattIntent = new Intent(requireActivity(), BluetoothLeService.class);
            requireActivity().bindService(gattIntent, bleConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void requestTableList() {

        // The spinner is shown until parseTableList clears it, even when the reply is blank or an
        // error.
        refreshLayout.setRefreshing(true);

        StringBuilder params = new StringBuilder();
        // A single page of up to 999 tables; for example, status "using" and region 3 give
        // "cursor":1,"showCount":999,"status":"using","regionId":3.
        params.append("\"cursor\":1,");
        params.append("\"showCount\":999,");
        params.append("\"status\":\"" + status + "\",");
        params.append("\"regionId\":" + regionId);

        String json = RequestBuilder.build(getActivity(), params.toString());

        // MessageHandler matches this same path string to send the reply to parseTableList.
        runTask(messageHandler, "table/club/table/tables", json);
    }

    private void requestRegionList() {
        // Sends an empty parameter string; MessageHandler routes the reply by this path to
        // parseRegionList.
        String json = RequestBuilder.build(getActivity(), "");
        runTask(messageHandler, "table/club/table_region/regions", json);
    }

    private void parseRegionList(String json) {

        // A blank reply does nothing, and a positive code shows the server message and leaves the
        // tabs unchanged.
        if (StringUtils.isBlank(json)) {
            return;
        }

        TableRegionList regionInfoList = new Gson().fromJson(json, new TypeToken<TableRegionList>() {
        }.getType());

        if (regionInfoList.getCode() > 0) {
            showToast(regionInfoList.getMessage());
            return;
        }

        // A region named with R.string.all is put first, so tab 0 is "all" and each server region
        // sits one index later than in the reply.
        TableRegionInfo defaultRegion = new TableRegionInfo(0, 0, requireContext().getString(R.string.all), 0.0F, 0.0F, 0, "", 0, 0, 0, 0);
        regionInfoList.getValue().getData().add(0, defaultRegion);

        CommonNavigator commonNavigator = new CommonNavigator(requireContext());
        commonNavigator.setAdapter(new RegionNavigatorAdapter(TableFragment.this, regionInfoList));
        magicIndicator.setNavigator(commonNavigator);

        // The first table list is requested only after the tabs exist, using whatever regionId and
        // status are set.
        requestTableList();
    }

    private void parseTableList(String json) {
        refreshLayout.setRefreshing(false);

        if (StringUtils.isBlank(json)) {
            return;
        }

        // The reply is parsed into a local copy and stored in the field only after its code is
        // checked.
        TableInfoList tableInfoList = new Gson().fromJson(json, new TypeToken<TableInfoList>() {
        }.getType());

        // An error reply leaves the tables shown, and the list that taps index, as they were.
        if (tableInfoList.getCode() > 0) {
            showToast(tableInfoList.getMessage());
            return;
        }

        this.tableInfoList = tableInfoList;
        adapter.setData(tableInfoList);
        recyclerView.scrollToPosition(0);

        // An empty list shows the empty header; any other list removes it.
        if (tableInfoList.getValue().getData().size() == 0) {
            addEmptyHeader(recyclerView, true);
        } else {
            removeHeaders(recyclerView);
        }

        // hasEmbedTable also adds to clientIds, which isKnownClient matches scanned devices
        // against, so the ids are in place before the scan starts.
        if (hasEmbedTable()) {
            //蓝牙没有被打开
            BluetoothManager bluetoothManager = (BluetoothManager) MainApplication.getAppContext()
                    .getSystemService(android.content.Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // With Bluetooth off, the system prompt is shown and its OK result starts the scan in
            // onActivityResult.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else if (!gattState.equals("action_gatt_connected")) {
                // 已连接状态仍会继续走这个方法所以判断一下，否则会重复扫描
                scanDevices(true);
            }
        }
    }

    private void sendBleMessage(String data) {
        // While connected, the text goes to the service as default-charset bytes; otherwise a
        // failure result is posted instead.
        Logger.debug(TAG, "sendBLEMessage : " + data);
        if (bleService == null || !gattState.equals("action_gatt_connected")) {
            EventBusHelper.getDefault().post(new TableEmbedActionResultEvent(data, false));
        } else {
            bleService.write(data.getBytes());
        }
    }

    private boolean hasEmbedTable() {
        // A table counts as embedded when its port is above 1 or its client id contains "-"; for
        // example, port 2 or client id "A-1" sets the flag, and every client id is recorded along
        // the way.
        boolean hasEmbed = false;
        for (TableInfo tableInfo :
                tableInfoList.getValue().getData()) {
            if (!clientIds.contains(tableInfo.getClientId())) {
                clientIds.add(tableInfo.getClientId());
            }
            if (tableInfo.getPort() > 1) {
                hasEmbed = true;
            }
            if (tableInfo.getClientId().contains("-")) {
                hasEmbed = true;
            }
        }
        return hasEmbed;
    }

    private boolean isKnownClient(String deviceName) {
        // IBL-000000010C 000000010C
        String code = deviceName.replace("IBL-", "");
        for (String clientId : clientIds) {
            if (clientId.contains(code)) {
                return true;
            }
        }
        return false;
    }

    private void showTableDialog(int position) {
        // An earlier table dialog is removed first so only one is shown, and the transaction goes
        // on the back stack.
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TableDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        TableDialogFragment dialogFragment = TableDialogFragment.newInstance(tableInfoList.getValue().getData().get(position));
        dialogFragment.show(ft, "TableDialogFragment");
    }

    private void showRelationDialog() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TableUserRelationDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        TableUserRelationDialogFragment dialogFragment = TableUserRelationDialogFragment.newInstance();
        dialogFragment.show(ft, "TableUserRelationDialogFragment");
    }

    /**
     * Supplies one title per region, including the "all" entry that parseRegionList puts first,
     * and reads region names and ids by tab index.
     */
    public class RegionNavigatorAdapter extends CommonNavigatorAdapter {

        private final TableFragment fragment;
        private final TableRegionList list;

        public RegionNavigatorAdapter(TableFragment fragment, TableRegionList list) {
            this.fragment = fragment;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.getValue().getData().size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Inflated with the fragment's context rather than the one passed in.
            CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(fragment.requireContext());

            // load custom layout
            commonPagerTitleView.setContentView(R.layout.ui_pager_title_layout);
            final TextView titleText = commonPagerTitleView.findViewById(R.id.iv_item);
            titleText.setText(list.getValue().getData().get(index).getName());

            // Colours each title on select and deselect; see TitleColorListener.
            commonPagerTitleView.setOnPagerTitleChangeListener(new TitleColorListener(titleText));

            commonPagerTitleView.setOnClickListener(new RegionClickListener(index));
            return commonPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            return null;
        }


        /**
         * A tab click marks that tab selected, sets regionId from the region at that index, and
         * reloads the tables; the status filter is kept.
         */
        public class RegionClickListener implements View.OnClickListener {
            private final int position;

            public RegionClickListener(int i) {
                position = i;
            }

            @Override
            public void onClick(View v) {
                magicIndicator.onPageSelected(position);
                refreshLayout.setRefreshing(true);
                regionId = list.getValue().getData().get(position).getId();
                requestTableList();
            }
        }

        /**
         * onDeselected styles an unselected title as dark on white, onSelected the selected one in
         * the primary colour on a blue background.
         */
        public class TitleColorListener implements CommonPagerTitleView.OnPagerTitleChangeListener {
            private final TextView titleText;

            public TitleColorListener(TextView titleText) {
                this.titleText = titleText;
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                titleText.setTextColor(requireContext().getResources().getColor(R.color.black_main));
                titleText.setBackgroundResource(android.R.color.white);

            }

            @Override
            public void onSelected(int index, int totalCount) {
                titleText.setTextColor(requireContext().getResources().getColor(R.color.colorPrimary));
                titleText.setBackgroundResource(R.color.table_color_blue_bg);
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        }
    }


    /**
     * Receives request replies, request errors and the scan timeout.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);


    public static class MessageHandler extends Handler {

        /**
         * Holds the fragment weakly so a queued message, such as the 10-second scan stop, does not
         * keep it reachable; once it is collected, messages are dropped.
         */
        public final WeakReference<TableFragment> fragmentRef;

        public MessageHandler(TableFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final TableFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Runs for every message, including the scan timeout. Only the scan timeout is still
            // handled once the page is gone, as the replies need its context.
            fragment.dismissLoadingDialog();
            // Once the page is no longer added, replies and errors are dropped because they need
            // its context; only the scan stop still runs.
            if (!fragment.isAdded() && msg.what != MSG_STOP_SCAN) {
                return;
            }

            switch (msg.what) {
                case MSG_STOP_SCAN:
                    fragment.scanDevices(false);
                    break;
                case 1:
                    // The request path defaults to "", so a reply for any other path is ignored.
                    String method = msg.getData().getString("method", "");
                    String result = msg.getData().getString("data");
                    if (method.equals("table/club/table/tables")) {
                        fragment.parseTableList(result);
                    } else if (method.equals("table/club/table_region/regions")) {
                        fragment.parseRegionList(result);
                    }
                    break;
                case MSG_ERROR:
                    // Shows the request's error text, or network_error when it has none.
                    fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks from BleScanner; start codes and errors are only logged, except the one that needs
     * the user to turn Bluetooth on.
     */
    public class BleScanListener implements BleScanner.BleScanListener {

        @Override
        public void onLeScanInitSuccess(int successCode) {
            Logger.debug(TAG, "onLeScanInitSuccess()");
            // Code 2 opens the enable-Bluetooth prompt, codes 3 and 4 are only logged, and
            // anything else is logged as unknown.
            switch (successCode) {
                case 4:
                    Logger.debug(TAG, "auto_enable_bluetooth_error");
                    break;
                case 3:
                    Logger.debug(TAG, "SCAN_BEGIN_SCAN");
                    Logger.debug(TAG, "successCode : " + successCode);
                    break;
                case 2:
                    Logger.debug(TAG, "SCAN_NEED_ENADLE");
                    // 蓝牙没有被打开
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    break;
                default:
                    Logger.debug(TAG, "unKnow_error");
                    break;
            }
        }

        @Override
        public void onLeScanInitFailure(int errorCode) {
            Logger.debug(TAG, "onLeScanInitFailure()");
            // Codes 0 and 1 and any other failure are only logged; no retry is made.
            switch (errorCode) {
                case 0:
                    Logger.debug(TAG, "手机不支持蓝牙4.0");
                    break;
                case 1:
                    Logger.debug(TAG, "scan_adapter_error");
                    break;
                default:
                    Logger.debug(TAG, "unKnow_error");
                    break;
            }
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // BluetoothDevice equality compares addresses, so repeated advertisements from one
            // device in a scan are skipped.
            if (devices.contains(device)) {
                return;
            }
            if (device == null) {
                return;
            }
            Logger.debug(TAG, "notifyDataSetChanged() BluetoothName :　" + device.getName() + "  BluetoothAddress :　"
                    + device.getAddress() + " , isEmbed : " + StringUtils.isIblCode(device.getName()));
            devices.add(device);

            // 通过拿到桌子的蓝牙广播自动连接
            if (StringUtils.isIblCode(device.getName()) && isKnownClient(device.getName())
                    && bleService.connect(device.getAddress())) {
                Logger.debug(TAG, "Attempt to connect device : " + device.getName());
                gattState = "action_gatt_connecting";
                scanDevices(false);
            }
        }
    }
}
