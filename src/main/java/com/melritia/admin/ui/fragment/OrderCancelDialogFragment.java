/*
 * Shows a centred dialog that asks whether to cancel one order, with a switch that chooses whether
 * to refund. The dialog cannot be cancelled by touch or back press. On submit it builds a JSON
 * member list from the order id, the refund choice and optional extra data, and sends it to the
 * cancel endpoint through runTask with CancelHandler as the reply target. CancelHandler passes
 * success replies for that endpoint to handleResponse. handleResponse either toasts the server's
 * message or posts an OrderCancelEvent and closes the dialog. The factory methods set the inputs,
 * and the saved-instance bundle carries them across recreation.
 */
package com.melritia.admin.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.OrderInfoData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import unnamed.OrderCancelEvent;
import unnamed.EventBusHelper;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

public class OrderCancelDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {
    public TextView titleView;
    public Switch refundSwitch;
    public String titleText;
    public int orderId;
    public boolean refundable;
    public String extraData;
    /**
     * Holds the fragment only weakly, so a reply still in flight does not keep a closed dialog in
     * memory. It is created with the fragment, so it exists before any submit.
     */
    public final CancelHandler handler = new CancelHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog made again (the screen turned) gets the order it was shown for back.
        if (savedInstanceState != null) {
            titleText = savedInstanceState.getString("titleText");
            orderId = savedInstanceState.getInt("orderId");
            refundable = savedInstanceState.getBoolean("refundable");
            extraData = savedInstanceState.getString("extraData");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate, or a recreated dialog loses its
        // order.
        outState.putString("titleText", titleText);
        outState.putInt("orderId", orderId);
        outState.putBoolean("refundable", refundable);
        outState.putString("extraData", extraData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By onActivityCreated the dialog object exists. Turning off both flags means neither an
        // outside tap nor back closes it, so it closes through its buttons or a successful reply.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_cancel_give_up:
                dismiss();
                break;
            case R.id.order_cancel_submit:
                // A switch that is not refundable was forced off and disabled in onViewCreated, so
                // such orders send "none".
                String refund = ((refundSwitch.isChecked()) ? "back" : "none");
                // These are JSON members without enclosing braces, e.g. orderId 42 with the switch
                // off gives "orderId":42,"refundType":"none". extraData is pasted verbatim inside
                // braces, so it must already be member text such as "reason":"x", giving
                // ,"data":{"reason":"x"}.
                String params = "\"orderId\":" + orderId + ",\"refundType\":\"" + refund + "\"";
                if (!StringUtils.isBlank(extraData)) {
                    params += ",\"data\":{" + extraData + "}";
                }
                // The reply comes back to handler as message 1 carrying this same method path, or
                // as message 2 with an error.
                runTask(handler, "order/club/order/cancel", RequestBuilder.build(requireContext(), params));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_cancel_dialog, container, false);
        titleView = view.findViewById(R.id.order_cancel_title);
        refundSwitch = view.findViewById(R.id.order_cancel_sw);

        view.findViewById(R.id.order_cancel_give_up).setOnClickListener(this);
        view.findViewById(R.id.order_cancel_submit).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the views, and uses the title and flag restored in
        // onCreate.
        titleView.setText(titleText);
        if (!refundable) {
            refundSwitch.setChecked(false);
            refundSwitch.setEnabled(false);
        }
    }

    public static OrderCancelDialogFragment newInstance(String title, int orderId, boolean refundable) {
        // Leaves extraData null, so submit sends no "data" member.
        OrderCancelDialogFragment fragment = new OrderCancelDialogFragment();
        fragment.titleText = title;
        fragment.orderId = orderId;
        fragment.refundable = refundable;

        return fragment;
    }

    public static OrderCancelDialogFragment newInstanceWithData(String title, int orderId, boolean refundable, String extra) {
        OrderCancelDialogFragment fragment = new OrderCancelDialogFragment();
        fragment.titleText = title;
        fragment.orderId = orderId;
        fragment.refundable = refundable;
        fragment.extraData = extra;

        return fragment;
    }

    public static class CancelHandler extends Handler {
        public final WeakReference<OrderCancelDialogFragment> fragmentRef;

        public CancelHandler(OrderCancelDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderCancelDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 2:
                        // Falls back to the network_error text when the message bundle has no
                        // "error" entry.
                        String error = msg.getData().getString("error", fragment.getString(R.string.network_error));
                        fragment.showToast(error);
                        break;
                    case 1:
                        String method = msg.getData().getString("method", "");
                        String data = msg.getData().getString("data");
                        // Ignores success replies for any other request path.
                        if (method.equals("order/club/order/cancel")) {
                            fragment.handleResponse(data);
                        }
                        break;
                }
            }
        }
    }

    private void handleResponse(String response) {
        // A blank reply is dropped silently and the dialog stays open.
        if (StringUtils.isBlank(response)) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<OrderInfoData>() {
        }.getType();
        OrderInfoData data = gson.fromJson(response, type);
        // A positive code is a failure: the server message is shown and the dialog stays open for
        // another try. Otherwise the returned value is broadcast before the dialog closes.
        if (data.getCode() > 0) {
            showToast(data.getMessage());
        } else {
            EventBusHelper.getDefault().post(new OrderCancelEvent(data.getValue()));
            dismiss();
        }
    }
}
