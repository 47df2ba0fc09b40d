/*
 * Tests the device tab hosted in a pager the way the workbench hosts it. The backend answers
 * device calls, while Robolectric shadows play the phone's Wi-Fi, Bluetooth adapter, GATT
 * connection and permissions. Radio helpers must run before showDevices builds the screen:
 * bluetoothOn and onWifi first, and deviceNear only after the scans have started. Tests drive the
 * tab and its setting, Bluetooth and config dialogs, then check both the screen and backend.state.
 * Wi-Fi handover is checked both as Bluetooth serial writes and as UDP packets on loopback, and
 * closeWorkbench tears down what showDevices built.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.TableFragmentTest.click;
import static com.melritia.admin.ui.fragment.TableFragmentTest.text;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.DeviceInfo;
import com.melritia.admin.service.BluetoothLeService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.WifiDevice;
import unnamed.CommonUtils;
import unnamed.WifiProvisionerImpl;

/** The workbench's device tab and the dialogs it opens, against the backend stand-in and the radio shadows. */
@Config(qualifiers = "h1000dp")
public class DeviceFragmentTest extends BackendTest {

    /**
     * Kept so closeWorkbench can take the activity through pause, stop and destroy.
     */
    ActivityController<AppCompatActivity> host;
    AppCompatActivity activity;
    DeviceFragment fragment;
    /**
     * The very service instance the tab binds to, so tests can drive its GATT callbacks and read
     * the bytes it wrote.
     */
    BluetoothLeService service;

    /** The workbench's pager of tabs, paged to the device tab; location allowed and the Bluetooth service bound, as on the device. */
    void showDevices() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setupService creates the service. Registering its binder for the service's component
        // then makes any bindService call from the screen connect to this instance.
        service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = host.get();
        // Uses the goods tests' pager hosting, so the tab becomes visible through a page switch.
        fragment = CommodityFragmentTest.showTab(activity, DeviceFragment.newInstance());
        // Four devices are seeded, so four titles mean the first load has finished.
        waitFor(() -> titles().size() == 4);
    }

    /** The phone is on the venue's 2.4 GHz Wi-Fi. */
    static void onWifi() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Melritia-Club");
        shadowOf(info).setBSSID("12:34:56:78:9a:bc");
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setFrequency(2437);
        // Installed as the connection info the Wi-Fi manager reports to the app.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void closeWorkbench() {
        // Only tests that ran showDevices have a workbench to close.
        if (fragment != null) {
            // Pending replies are settled before the tab is marked hidden and its activity
            // destroyed.
            settle();
            fragment.setUserVisibleHint(false);
            host.pause().stop().destroy();
        }
    }

    List<String> titles() {
        return texts(fragment.recyclerView, R.id.device_item_title);
    }

    View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for a row off screen.
        return fragment.recyclerView.findViewHolderForAdapterPosition(position + 1).itemView; // under the header
    }

    JsonObject device(int id) {
        // A linear search by id over the backend's devices. It returns null if no device has that
        // id.
        for (int i = 0; i < backend.state.getAsJsonArray("devices").size(); i++) {
            JsonObject device = backend.state.getAsJsonArray("devices").get(i).getAsJsonObject();
            if (device.get("id").getAsInt() == id) {
                return device;
            }
        }
        return null;
    }

    <T extends Fragment> T shown(String tag) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isAdded() && f.getView() != null;
        });
        // An unchecked cast to whatever type the caller assigns the result to.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Confirms the prompt the screen asked. */
    static void confirm() {
        // Presses the positive button of the prompt held in CommonUtils.dialog, the one the last
        // action opened.
        CommonUtils.dialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheClubsDevicesWithTheirTableAndState() throws Exception {
        showDevices();
        assertEquals(Arrays.asList("管场器（000000010A）", "管场器（000000010B）", "多路管场器（000000010C）", "管场器（000000010D）"), titles());
        assertEquals(Arrays.asList("A01", "A02", "B01", "S01"), texts(fragment.recyclerView, R.id.device_item_table));
        assertEquals(Arrays.asList("在线", "在线", "在线", "离线"), texts(fragment.recyclerView, R.id.device_item_status));
        // The summary matches the list: four devices, three 在线 and one 离线.
        assertEquals("共 4 台，在线 3 台，离线 1 台", text(fragment, R.id.device_status_tx));
        // the location the tab asks for before its radios start can be granted: the app declares it
        PackageInfo app = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(app.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
    }

    @Test
    public void switchesADeviceSetsItsLightModeUpdatesClearsItsWifiAndDeletesOne() {
        showDevices();
        // Tapping an online row toggles its switch, in the backend and on the row's label.
        row(0).performClick();
        waitFor(() -> texts(fragment.recyclerView, R.id.device_item_switch).get(0).equals("开关：开　灯光模式：关"));
        assertEquals(1, device(1).get("switchStatus").getAsInt());
        row(3).performClick(); // offline
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());

        click(row(0).findViewById(R.id.device_item_setting));
        DeviceSettingDialogFragment settings = shown("DeviceSettingDialogFragment");
        assertEquals("关灯", text(settings, R.id.device_light_tx));
        click(settings, R.id.device_light_on_ll);
        // The light-mode entry's label flips once the backend accepts, and the list row below
        // updates too.
        waitFor(() -> text(settings, R.id.device_light_on_tx).equals("关闭灯光模式"));
        assertEquals("开关：开　灯光模式：开", texts(fragment.recyclerView, R.id.device_item_switch).get(0));
        click(settings, R.id.device_upgrade_ll);
        waitFor(() -> "设备升级中".equals(ShadowToast.getTextOfLatestToast()));
        // The backend records the upgrade as version 1.0.3.
        assertEquals("1.0.3", device(1).get("version").getAsString());
        click(settings, R.id.device_wifi_ll);
        // Clearing the Wi-Fi asks for confirmation first; the backend then marks device 1 offline.
        confirm();
        waitFor(() -> "offline".equals(device(1).get("status").getAsString()));
        click(settings, R.id.cancel);

        click(row(3).findViewById(R.id.device_item_setting));
        DeviceSettingDialogFragment other = shown("DeviceSettingDialogFragment");
        click(other, R.id.device_delete_ll);
        confirm();
        // Deleting the offline fourth device also goes through the prompt, then closes its dialog.
        waitFor(() -> !other.isAdded());
        fragment.refreshListener.onRefresh(); // pulled down
        waitFor(() -> titles().size() == 3);
        // Three devices are left: device 1, now offline since its Wi-Fi was cleared, then the two
        // online ones.
        assertEquals(Arrays.asList("离线", "在线", "在线"), texts(fragment.recyclerView, R.id.device_item_status));
        // With its Wi-Fi cleared, device 1 reads 未配网.
        assertEquals("未配网", texts(fragment.recyclerView, R.id.device_item_wifi).get(0));
    }

    /** The phone's Bluetooth is on, and can scan for Bluetooth LE devices. */
    static BluetoothAdapter bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The LE feature is declared to the package manager as well, so a check for it passes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return adapter;
    }

    /** A device not yet set up, IBL-000000010E, is near and heard by the running scans. */
    static void deviceNear(BluetoothAdapter adapter) {
        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(found).setName("IBL-000000010E");
        // Every scan callback registered with the adapter hears the device at -50 dBm with an
        // empty scan record. With no scan running, nothing hears it.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(found, -50, new byte[0]);
        }
    }

    @Test
    public void bindsADeviceFoundOverBluetoothByHandingItTheWifi() {
        BluetoothAdapter adapter = bluetoothOn();
        onWifi();
        showDevices();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the scan starts once the list is there
        deviceNear(adapter);
        View bind = fragment.getView().findViewById(R.id.device_header_bind);
        waitFor(() -> bind.getVisibility() == View.VISIBLE);
        // The found device's name is shown as the connected Bluetooth device.
        assertEquals("已连接蓝牙设备：IBL-000000010E", text(fragment, R.id.wifi_bluetooth));

        // the device: its serial service, connected
        BluetoothGattService serial = new BluetoothGattService(BluetoothLeService.SERIAL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Write and notify are both set: the service sends commands to this characteristic and
        // gets the device's replies from it.
        BluetoothGattCharacteristic channel = new BluetoothGattCharacteristic(BluetoothLeService.SERIAL_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        serial.addCharacteristic(channel);
        // Made discoverable on the shadow connection before discovery is reported.
        shadowOf(service.gatt).addDiscoverableService(serial);
        // Connection first, then discovery, in the order the platform reports them.
        service.gattCallback.onConnectionStateChange(service.gatt, 0, BluetoothProfile.STATE_CONNECTED);
        service.gattCallback.onServicesDiscovered(service.gatt, 0);
        // Waits until the service holds the serial characteristic and the tab has seen the
        // connected state.
        waitFor(() -> service.serial != null && "action_gatt_connected".equals(fragment.gattState));

        click(bind);
        ((EditText) fragment.getView().findViewById(R.id.wifi_password_et)).setText("club8888");
        click(fragment.getView().findViewById(R.id.wifi_send_bt));
        List<String> sent = new ArrayList<>();
        // The first command is written when sending starts, before any reply.
        sent.add(new String(shadowOf(service.gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        for (int i = 0; i < 6; i++) { // the device answers each command
            reply(channel, "ok");
            sent.add(new String(shadowOf(service.gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        }
        // The SSID and password are sent in pieces of at most five characters after their prefix:
        // Melritia-Club as Melri, tia-C, lub, and club8888 as club8, 888. An opening and a closing
        // command surround them, seven writes in all.
        assertEquals(Arrays.asList("wbg", "ws:Melri", "ws:tia-C", "ws:lub", "wp:club8", "wp:888", "wok"), sent);
        // A reply other than ok ends the exchange and brings up the result dialog.
        reply(channel, "bco");
        DeviceConfigDialogFragment result = shown("DeviceConfigDialogFragment");
        waitFor(() -> text(result, R.id.title).equals("配网成功"));
        JsonObject asked = backend.state.getAsJsonArray("deviceBinds").get(0).getAsJsonObject();
        // The backend recorded one bind, for club 1 by user 1.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(asked.get("clubId").getAsInt(), asked.get("userId").getAsInt()));
    }

    @Test
    public void theSettingDialogKeepsItsDeviceWhenTurned() {
        signIn();
        // The device is read from the backend's JSON through Gson and handed to the dialog as its
        // argument.
        DeviceSettingDialogFragment settings = showTurned(DeviceSettingDialogFragment.newInstance(new Gson().fromJson(device(1), DeviceInfo.class)), "DeviceSettingDialogFragment");
        waitFor(() -> settings.getView() != null);
        // Device 1 starts switched off, so the button offers 开灯.
        assertEquals("开灯", text(settings, R.id.device_light_tx));
        click(settings, R.id.device_light_ll);
        // One tap sets switchStatus to 1 in the backend and flips the label to 关灯.
        waitFor(() -> device(1).get("switchStatus").getAsInt() == 1 && text(settings, R.id.device_light_tx).equals("关灯"));
    }

    @Test
    public void theBluetoothDialogListsItsFindsAfreshAndLetsTheServiceGo() {
        BluetoothAdapter adapter = bluetoothOn();
        showDevices();
        // The bind button of the first row opens the Bluetooth dialog.
        click(row(0).findViewById(R.id.device_item_bind));
        BluetoothDialogFragment dialog = shown("BluetoothDialogFragment");
        deviceNear(adapter);
        // The device heard by the dialog's scan is listed by its name.
        waitFor(() -> texts(dialog.recyclerView, R.id.bluetooth_item_name).equals(Arrays.asList("IBL-000000010E")));
        dialog.onRefreshListener.onRefresh(); // pulled down: listed again as they are found
        waitFor(() -> texts(dialog.recyclerView, R.id.bluetooth_item_name).isEmpty());

        dialog.dismiss();
        waitFor(() -> !dialog.isAdded());
        // Dismissing the dialog unbinds the very connection it bound, which the shadow application
        // records.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(dialog.serviceConnection));
    }

    /** The device sends text back over its serial channel. */
    void reply(BluetoothGattCharacteristic channel, String text) {
        // Sets the bytes on the characteristic and reports the change as the device would. Idling
        // the main looper then runs whatever the service posted in response.
        channel.setValue(text.getBytes(StandardCharsets.UTF_8));
        service.gattCallback.onCharacteristicChanged(service.gatt, channel);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void handsADeviceTheWifiOfThePhoneAndStopsWhenCancelled() throws Exception {
        onWifi();
        showDevices();
        DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress()); // the device stand-in, silent at first
        // Five seconds bound each receive, so a packet that never comes fails the test instead of
        // hanging it.
        device.setSoTimeout(5000);
        // Points the provisioner at this socket's port.
        WifiProvisionerImpl.devicePort = device.getLocalPort();
        click(fragment.getView().findViewById(R.id.wifi_config_bt));
        // The network name is taken from the connection onWifi installed.
        assertEquals("Melritia-Club", text(fragment, R.id.wifi_name));
        ((EditText) fragment.getView().findViewById(R.id.wifi_password_et)).setText("club8888");
        // The listener returns false, leaving such an action unhandled.
        assertFalse(fragment.editorActionListener.onEditorAction(fragment.passwordEdit, EditorInfo.IME_ACTION_UNSPECIFIED, null)); // a keyboard's action, with no key
        click(fragment.getView().findViewById(R.id.wifi_send_bt));

        DatagramPacket packet = new DatagramPacket(new byte[256], 256);
        device.receive(packet);
        // Only the received length is kept; the rest of the buffer is dropped.
        byte[] got = Arrays.copyOf(packet.getData(), packet.getLength());
        // ISO-8859-1 maps each byte to exactly one char, so this comparison is byte for byte.
        assertEquals("\rMelritia-Club\u00124Vx\u009a\u00bc\bclub8888", new String(got, StandardCharsets.ISO_8859_1));

        DeviceConfigDialogFragment dialog = shown("DeviceConfigDialogFragment");
        click(dialog, R.id.give_up);
        // configTask is cleared once giving up has stopped the task.
        waitFor(() -> fragment.configTask == null);
        // A shorter timeout is used while draining the packets already sent.
        device.setSoTimeout(1000);
        int late = 0;
        try {
            for (; late < 10; late++) {
                device.receive(packet); // what was on its way
            }
        } catch (SocketTimeoutException stopped) {
            // nothing more comes
        }
        // Fewer than ten late packets means sending stopped. A provisioner still sending would
        // fill all ten receives.
        assertTrue(late < 10);
        device.close();

        // the venue's device: a wrong password, then the right one
        WifiDevice venue = WifiDevice.start("Melritia-Club", "club8888");
        ((EditText) fragment.getView().findViewById(R.id.wifi_password_et)).setText("club0000");
        // The wrong password is refused, and the result dialog reads 配网失败.
        click(fragment.getView().findViewById(R.id.wifi_send_bt));
        DeviceConfigDialogFragment refused = shown("DeviceConfigDialogFragment");
        waitFor(() -> text(refused, R.id.title).equals("配网失败"));
        click(refused, R.id.give_up);
        waitFor(() -> !refused.isAdded());
        ((EditText) fragment.getView().findViewById(R.id.wifi_password_et)).setText("club8888");
        click(fragment.getView().findViewById(R.id.wifi_send_bt));
        DeviceConfigDialogFragment again = shown("DeviceConfigDialogFragment");
        waitFor(() -> text(again, R.id.title).equals("配网成功"));
        // Only the venue's device is counted as configured.
        assertEquals("已有 1 台设备配网成功", text(again, R.id.success_num));
        venue.stop();
        assertEquals(3, backend.state.getAsJsonArray("deviceBinds").size());
    }
}
