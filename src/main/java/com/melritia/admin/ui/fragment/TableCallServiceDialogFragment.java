/*
 * Shows a bottom dialog for a call-service push and lets staff mark it done. The push's JSON
 * arguments are parsed into a TableCallServiceInfo, which fills the table title, member avatar,
 * gender tag, name and mobile. Submit sends the notification id to
 * "message/club/notification/process" through runTask. Replies come back to the shared handler,
 * which passes success data to handleSubmitResponse and shows errors as toasts. A reply with code
 * zero or below posts CallServiceDoneEvent and closes the dialog.
 */
package com.melritia.admin.ui.fragment;

import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.NotificationInfo;
import com.melritia.admin.domain.PostMessage;
import com.melritia.admin.domain.PushInfo;
import com.melritia.admin.domain.TableCallServiceInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import unnamed.StringUtils;
import unnamed.CallServiceDoneEvent;
import unnamed.EventBusHelper;
import unnamed.RequestBuilder;

public class TableCallServiceDialogFragment extends BaseDialogBottomFragment implements View.OnClickListener {

    public static final String TAG = TableCallServiceDialogFragment.class.getSimpleName();

    /**
     * Passed to runTask with each request so replies return here; it holds the fragment only
     * weakly, so a reply that arrives after the fragment is collected is dropped.
     */
    public final TableCallServiceHandler handler = new TableCallServiceHandler(this);

    public PushInfo pushInfo;

    public TextView numberView;
    public SimpleDraweeView avatarView;
    public ImageView sexIcon;
    public TextView nameView;
    public TextView mobileView;

    /**
     * Static, so it keeps no implicit reference to the fragment. A message with what 1 carries the
     * request method and its response data, and one with what 2 carries an error text.
     */
    public static class TableCallServiceHandler extends Handler {
        public final WeakReference<TableCallServiceDialogFragment> fragmentRef;

        public TableCallServiceHandler(TableCallServiceDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            TableCallServiceDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (message.what) {
                    case 1:
                        // The "" default keeps the String switch from throwing on a missing
                        // method; any method other than the process call is ignored.
                        String method = message.getData().getString("method", "");
                        String data = message.getData().getString("data");
                        switch (method) {
                            case "message/club/notification/process":
                                fragment.handleSubmitResponse(data);
                                break;
                        }
                        break;
                    case 2:
                        // With no "error" key, the generic network_error text is shown.
                        fragment.showToast(message.getData().getString("error", fragment.getString(R.string.network_error)));
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A touch outside does not close the dialog, but the back key still does.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Submit is the only view given this listener in onCreateView.
        if (vid == R.id.submit) {
            submitProcess();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_call_service_dialog, container, false);
        avatarView = view.findViewById(R.id.member_item_iv);
        sexIcon = view.findViewById(R.id.member_item_sex);
        nameView = view.findViewById(R.id.member_item_name);
        mobileView = view.findViewById(R.id.member_item_mobile);
        numberView = view.findViewById(R.id.number);
        view.findViewById(R.id.submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 上下左右，可根据自己喜好设定
        if (isCompactLayout()) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.END;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Gson gson = new Gson();
        Type type = new TypeToken<TableCallServiceInfo>() {}.getType();
        // The push comes from the arguments newInstance set, which a recreated dialog keeps. Its
        // arguments are JSON for a TableCallServiceInfo.
        pushInfo = (PushInfo) getArguments().getSerializable("pushInfo");
        // The TypeToken gives Gson the target type for the push's JSON arguments.
        TableCallServiceInfo info = gson.fromJson(pushInfo.getArguments(), type);
        numberView.setText(info.getTableInfo().getTitle());
        // Records that a URL image was set, so the gender default image below does not replace it.
        boolean isAvatar = false;
        if (!StringUtils.isBlank(info.getMemberInfo().getAvatar())) {
            avatarView.setImageURI(Uri.parse(info.getMemberInfo().getAvatar()));
            isAvatar = true;
        }
        // Any gender other than "male", null included, gets the female images; the constant comes
        // first so a null gender does not throw.
        if ("male".equals(info.getMemberInfo().getGender())) {
            if (!isAvatar) {
                avatarView.setImageResource(R.mipmap.ic_male);
            }
            sexIcon.setImageResource(R.mipmap.ic_male_tag);
        } else {
            if (!isAvatar) {
                avatarView.setImageResource(R.mipmap.ic_female);
            }
            sexIcon.setImageResource(R.mipmap.ic_female_tag);
        }
        nameView.setText(info.getMemberInfo().getUsername());
        mobileView.setText(info.getMemberInfo().getMobile());
    }

    private void handleSubmitResponse(String response) {
        // A blank response leaves the dialog open with no toast.
        if (StringUtils.isBlank(response)) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<PostMessage<NotificationInfo>>() {}.getType();
        PostMessage<NotificationInfo> postMessage = gson.fromJson(response, type);
        // A positive code shows the server message and keeps the dialog open; zero or below counts
        // as done.
        if (postMessage.getCode() > 0) {
            showToast(postMessage.getMessage());
        } else {
            EventBusHelper.getInstance().post(new CallServiceDoneEvent());
            dismiss();
        }
    }

    private void submitProcess() {
        // Only a JSON member is built here, not a full object: notification id 42 gives "id":42,
        // which RequestBuilder.build receives.
        String body = "\"id\":" + pushInfo.getNotificationId();
        runTask(handler, "message/club/notification/process", RequestBuilder.build(requireContext(), body));
    }

    /**
     * The push is stored in the arguments Bundle, so PushInfo must be Serializable for the dialog
     * to be recreated.
     */
    public static TableCallServiceDialogFragment newInstance(PushInfo pushInfo) {
        TableCallServiceDialogFragment fragment = new TableCallServiceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("pushInfo", pushInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
