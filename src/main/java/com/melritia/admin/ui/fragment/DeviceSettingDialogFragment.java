/*
 * Shows the actions for one device: power switch, light mode, upgrade, Wi-Fi clearing and
 * deletion. Each action sends one request through runTask, and all of them share the same handler.
 * The handler sends successful replies, by method, to handleResponse or handleDeleteResult.
 * handleResponse changes the local device copy, redraws the labels and posts a DeviceSettingEvent.
 * A successful delete posts a CallServiceDoneEvent and closes the dialog.
 */
package com.melritia.admin.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.DeviceInfo;
import com.melritia.admin.domain.NotificationInfo;
import com.melritia.admin.domain.PostMessage;

import java.lang.ref.WeakReference;

import unnamed.CallServiceDoneEvent;
import unnamed.CommonUtils;
import unnamed.DeviceSettingEvent;
import unnamed.EventBusHelper;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

/**
 * Bottom dialog with the actions for one device. Create it through newInstance, because
 * onViewCreated reads device from its arguments straight away.
 */
public class DeviceSettingDialogFragment extends BaseDialogBottomFragment implements View.OnClickListener {

    public static final String TAG = DeviceSettingDialogFragment.class.getSimpleName();

    /**
     * Filled from the arguments in onViewCreated. After each successful command, handleResponse
     * changes this same object, so the labels and the posted event show the state the server
     * accepted last.
     */
    public DeviceInfo device;

    /**
     * These six views are bound in onCreateView, and refreshStatusViews changes their text and
     * visibility.
     */
    public TextView lightStatusText;
    public TextView lightModeText;
    public LinearLayout wifiLayout;
    public LinearLayout upgradeLayout;
    public LinearLayout lightLayout;
    public LinearLayout lightOnLayout;

    /**
     * 请求网络接口专用
     */
    public static class DeviceSettingHandler extends Handler {

        /**
         * The fragment is held weakly, so a queued reply does not keep it in memory. Once the
         * fragment is collected, handleMessage drops the message.
         */
        public final WeakReference<DeviceSettingDialogFragment> fragmentRef;

        public DeviceSettingHandler(DeviceSettingDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceSettingDialogFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // A what of 1 carries "method" and "data" extras, and a what of 2 may carry an "error"
            // extra. Any other value is ignored.
            switch (msg.what) {
                // request succeeded
                case 1:
                    // With the empty default, the equals calls below cannot throw when "method" is
                    // absent, and such a message matches no branch.
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");

                    // Only these five methods reach handleResponse, and delete reaches
                    // handleDeleteResult. A success message for cleanWifi does nothing here.
                    if (method.equals("iot/club/device/switchOn") || method.equals("iot/club/device/switchOff") ||
                            method.equals("iot/club/device/ota") || method.equals("iot/club/device/lightModeOn") ||
                            method.equals("iot/club/device/lightModeOff")) {
                        fragment.handleResponse(data, method);
                    } else if (method.equals("table/club/table_device/delete")) {
                        fragment.handleDeleteResult(data);
                    }
                    break;
                // request failed
                case 2:
                    // Falls back to the generic network error text when the message carries no
                    // "error" entry, read from the application as the dialog may be closed by then.
                    String error = msg.getData().getString("error", MainApplication.getAppContext().getString(R.string.network_error));
                    fragment.showToast(error);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A single handler serves every request in this dialog. Because it is a field initializer, it
     * exists before any click can call runTask.
     */
    public final DeviceSettingHandler handler = new DeviceSettingHandler(this);

    public DeviceSettingDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping outside the dialog or pressing back closes it.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            case R.id.device_light_ll:
                toggleSwitch();
                break;

            case R.id.device_light_on_ll:
                toggleLightMode();
                break;

            case R.id.device_upgrade_ll:
                upgradeDevice();
                break;

            case R.id.device_wifi_ll:
                // Wi-Fi clearing and deletion both ask first. The callback runs the request only
                // when the dialog sends a message with what 1, and any other result does nothing.
                CommonUtils.showDialog(requireActivity(), getResources().getString(R.string.dialog_tip_warning),
                        getResources().getString(R.string.device_wifi_ask), null, 2, null, null, new Handler() {
                            @Override
                            public void dispatchMessage(Message msg) {
                                if (msg.what == 1) {
                                    cleanWifi();
                                }
                            }
                        });
                break;

            case R.id.device_delete_ll:
                CommonUtils.showDialog(requireActivity(), getResources().getString(R.string.dialog_tip_warning),
                        getResources().getString(R.string.device_del_ask), null, 2, null, null, new Handler() {
                            @Override
                            public void dispatchMessage(Message msg) {
                                if (msg.what == 1) {
                                    deleteDevice();
                                }
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting_dialog, container, false);
        lightStatusText = view.findViewById(R.id.device_light_tx);
        lightModeText = view.findViewById(R.id.device_light_on_tx);
        wifiLayout = view.findViewById(R.id.device_wifi_ll);
        upgradeLayout = view.findViewById(R.id.device_upgrade_ll);
        lightLayout = view.findViewById(R.id.device_light_ll);
        lightOnLayout = view.findViewById(R.id.device_light_on_ll);
        // The cancel and delete rows are only wired here and never stored, because
        // refreshStatusViews does not change them.
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.device_delete_ll).setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        lightOnLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is moved only on compact layouts. There, gravity BOTTOM | END pins it to the
        // bottom trailing corner, and other layouts keep the base class placement.
        if (!isCompactLayout()) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.END;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the views exist when refreshStatusViews is called right
        // after.
        device = (DeviceInfo) getArguments().getSerializable("device");
        refreshStatusViews();
    }

    /**
     * Each label names the action a tap will do. A switchStatus of 1 shows the "off" text, and a
     * lightMode of 1 shows "mode off". A device that is not "online" hides the Wi-Fi and both
     * light rows. An online device with a portNum above 1 keeps the Wi-Fi row but hides both light
     * rows. For example, online with portNum 2 shows Wi-Fi only. INVISIBLE keeps the space of a
     * hidden row, and the upgrade row is never changed here.
     */
    private void refreshStatusViews() {
        if (device.getSwitchStatus() == 1) {
            this.lightStatusText.setText(R.string.device_light_off);
        } else {
            this.lightStatusText.setText(R.string.device_light_on);
        }
        if (device.getLightMode() == 1) {
            this.lightModeText.setText(R.string.device_light_mode_off);
        } else {
            this.lightModeText.setText(R.string.device_light_mode_on);
        }
        if (!"online".equals(device.getStatus())) {
            this.wifiLayout.setVisibility(View.INVISIBLE);
            this.lightLayout.setVisibility(View.INVISIBLE);
            this.lightOnLayout.setVisibility(View.INVISIBLE);
        } else {
            this.wifiLayout.setVisibility(View.VISIBLE);
            if (device.getPortNum() > 1) {
                this.lightLayout.setVisibility(View.INVISIBLE);
                this.lightOnLayout.setVisibility(View.INVISIBLE);
            } else {
                this.lightLayout.setVisibility(View.VISIBLE);
                this.lightOnLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only a status of exactly 0 sends switchOn, and any other value sends switchOff. The body
     * passed to RequestBuilder.build is a single "id":<id> pair without braces.
     */
    private void toggleSwitch() {
        if (this.device.getSwitchStatus() == 0) {
            runTask(this.handler, "iot/club/device/switchOn", RequestBuilder.build(requireActivity(),
                    "\"id\":" + this.device.getId()));
        } else {
            runTask(this.handler, "iot/club/device/switchOff", RequestBuilder.build(requireActivity(),
                    "\"id\":" + this.device.getId()));
        }
    }

    /**
     * This test is the reverse of toggleSwitch: only a lightMode of 1 sends lightModeOff. So a
     * value of 2 would send lightModeOn, while a switchStatus of 2 would send switchOff.
     */
    private void toggleLightMode() {
        if (this.device.getLightMode() == 1) {
            runTask(this.handler, "iot/club/device/lightModeOff", RequestBuilder.build(requireActivity(),
                    "\"id\":" + this.device.getId()));
        } else {
            runTask(this.handler, "iot/club/device/lightModeOn", RequestBuilder.build(requireActivity(),
                    "\"id\":" + this.device.getId()));
        }
    }

    private void upgradeDevice() {
        runTask(this.handler, "iot/club/device/ota", RequestBuilder.build(requireActivity(),
                "\"id\":" + this.device.getId()));
    }

    private void cleanWifi() {
        runTask(this.handler, "iot/club/device/cleanWifi", RequestBuilder.build(requireContext(),
                "\"id\":" + this.device.getId()));
    }

    private void deleteDevice() {
        runTask(this.handler, "table/club/table_device/delete", RequestBuilder.build(requireContext(),
                "\"id\":" + this.device.getId()));
    }

    /**
     * Reached for the switch, light mode and upgrade replies.
     */
    private void handleResponse(String response, String method) {
        // The loading dialog is closed before the blank check, so it also closes when the reply
        // body is empty.
        dismissLoadingDialog();
        if (StringUtils.isBlank(response)) {
            return;
        }

        Gson gson = new Gson();
        PostMessage<Object> postMessage = gson.fromJson(response, new TypeToken<PostMessage<Object>>() {
        }.getType());
        // A code above 0 is an error reported by the server. Its message is shown, and the device
        // and labels stay as they were.
        if (postMessage.getCode() > 0) {
            showToast(postMessage.getMessage());
            return;
        }
        if (method.equals("iot/club/device/switchOn")) {
            device.setSwitchStatus(1);
        } else if (method.equals("iot/club/device/switchOff")) {
            device.setSwitchStatus(0);
        } else if (method.equals("iot/club/device/ota")) {
            showToast(R.string.device_upgrading);
            return;
        } else if (method.equals("iot/club/device/lightModeOn")) {
            device.setLightMode(1);
        } else if (method.equals("iot/club/device/lightModeOff")) {
            device.setLightMode(0);
        }

        // After the redraw, the same device object is posted, so listeners see the new
        // switchStatus or lightMode value.
        refreshStatusViews();
        EventBusHelper.getDefault().post(new DeviceSettingEvent(device));
    }

    /**
     * The reply is parsed with NotificationInfo as its value type, but only the code and the
     * message are read.
     */
    private void handleDeleteResult(String response) {
        if (StringUtils.isBlank(response)) {
            return;
        }

        Gson gson = new Gson();
        PostMessage<NotificationInfo> postMessage = gson.fromJson(response, new TypeToken<PostMessage<NotificationInfo>>() {
        }.getType());
        if (postMessage.getCode() > 0) {
            showToast(postMessage.getMessage());
            return;
        }

        // The event is posted before dismiss, so listeners hear of the deletion even though this
        // dialog then closes. If the server returns an error code, the dialog stays open.
        EventBusHelper.getDefault().post(new CallServiceDoneEvent());
        dismiss();
    }

    /**
     * The device goes in the arguments Bundle, so a dialog recreated after a rotation or a process
     * restore still has it.
     */
    public static DeviceSettingDialogFragment newInstance(DeviceInfo device) {
        DeviceSettingDialogFragment f = new DeviceSettingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        f.setArguments(args);
        return f;
    }

}
