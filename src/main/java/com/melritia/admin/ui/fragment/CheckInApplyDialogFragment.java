/*
 * Presents one member's check-in request, parsed from a push message's JSON arguments, and lets
 * staff either ignore it or submit it with a locker chosen from a list loaded from the server.
 * Server calls go through runTask with ResultHandler, which routes each reply to handleLockerList
 * or handleIgnoreResponse by its method name, or shows an error toast. Submitting posts a
 * PayRequestEvent on the event bus instead of calling the server directly; the dialog closes when
 * a PaySuccessEvent comes back. The event bus is registered in onViewCreated and unregistered in
 * onDestroyView.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CardPriceInfo;
import com.melritia.admin.domain.CheckInApplyInfo;
import com.melritia.admin.domain.LockerInfoList;
import com.melritia.admin.domain.LockerLogInfoData;
import com.melritia.admin.domain.PushInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.CallServiceDoneEvent;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

/**
 * 入场申请对话框
 */
public class CheckInApplyDialogFragment extends BaseDialogBottomFragment implements View.OnClickListener {

    public static final String TAG = CheckInApplyDialogFragment.class.getSimpleName();

    /**
     * Set only by newInstance and read in onViewCreated, so it must be present before the view is
     * created.
     */
    public PushInfo pushInfo;

    public CheckInApplyInfo applyInfo;

    public SimpleDraweeView avatarView;

    public ImageView genderIcon;

    public TextView nameView;

    public TextView mobileView;

    public TextView timeView;

    public TextView cardView;

    public Spinner lockerSpinner;

    public LockerInfoList lockerList;

    /**
     * Stays 0 until a real locker is chosen in the spinner, and is sent as 0 in that case.
     */
    public int lockerId = 0;

    public static CheckInApplyDialogFragment newInstance(PushInfo pushInfo) {
        CheckInApplyDialogFragment fragment = new CheckInApplyDialogFragment();
        fragment.pushInfo = pushInfo;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isCompactLayout()) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.END;
            window.setAttributes(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in_apply_dialog, container, false);
        avatarView = view.findViewById(R.id.member_item_iv);
        genderIcon = view.findViewById(R.id.member_item_sex);
        nameView = view.findViewById(R.id.member_item_name);
        mobileView = view.findViewById(R.id.member_item_mobile);
        timeView = view.findViewById(R.id.time);
        cardView = view.findViewById(R.id.card);

        lockerSpinner = view.findViewById(R.id.locker_sp);
        lockerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 第0项为提示文字
                if (position > 0) {
                    // The adapter's items are shifted by one for the prompt, so spinner position 3
                    // maps to locker index 2 of the loaded list.
                    lockerId = lockerList.getValue().getData().get(position - 1).getId();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        view.findViewById(R.id.ignore).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Gson gson = new Gson();
        Type type = new TypeToken<CheckInApplyInfo>() {}.getType();
        // The push arguments are a JSON string describing the whole request; every field shown
        // below is read from the parsed object.
        applyInfo = gson.fromJson(pushInfo.getArguments(), type);
        Logger.debug(TAG, "checkInApplyInfo : " + applyInfo.toString());

        boolean isAvatarSet = false;
        // A non-blank avatar URL takes precedence; otherwise a gender-based placeholder is used.
        // Only the exact value "male" counts as male, and any other value gets the female images.
        if (!StringUtils.isBlank(applyInfo.getMember().getAvatar())) {
            isAvatarSet = true;
            avatarView.setImageURI(Uri.parse(applyInfo.getMember().getAvatar()));
        }
        if (applyInfo.getMember().getGender().equals("male")) {
            if (!isAvatarSet) {
                avatarView.setImageResource(R.mipmap.ic_male);
            }
            genderIcon.setImageResource(R.mipmap.ic_male_tag);
        } else {
            if (!isAvatarSet) {
                avatarView.setImageResource(R.mipmap.ic_female);
            }
            genderIcon.setImageResource(R.mipmap.ic_female_tag);
        }
        nameView.setText(applyInfo.getMember().getUsername());
        mobileView.setText(applyInfo.getMember().getMobile());
        timeView.setText(StringUtils.formatRelativeDate(applyInfo.getTime()));
        cardView.setText(applyInfo.getCard().getCategoryInfo().getName());

        // Registered before requestLockers so a payment result can close the dialog at any point;
        // unregistered in onDestroyView.
        EventBusHelper.getDefault().register(this);

        requestLockers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBusHelper.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ignore:
                ignoreCheckIn();
                break;
            case R.id.submit:
                submitCheckIn();
                break;
        }
    }

    /**
     * Delivered on the main thread, so dismiss can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.debug(TAG, "onMessageEvent PaySuccessEvent... ...");
        dismiss();
    }

    /**
     * 处理服务端响应
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<CheckInApplyDialogFragment> fragmentRef;

        public ResultHandler(CheckInApplyDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckInApplyDialogFragment fragment = fragmentRef.get();
            // Replies for a dialog already closed are dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // Successful replies carry the request's method name, which decides which
                    // handler parses the data; unknown methods are ignored.
                    String method = msg.getData().getString("method", "");
                    String result = msg.getData().getString("data");

                    if (method.equals("checkin/club/locker/lockers")) {
                        fragment.handleLockerList(result);
                    } else if (method.equals("checkin/club/check_in/ignore")) {
                        fragment.handleIgnoreResponse(result);
                    }
                    break;
                case 2:
                    // Error replies show the server's message, or the generic network error text
                    // when none is given.
                    fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                    break;
            }
        }
    }

    public final ResultHandler handler = new ResultHandler(this);

    /**
     * 忽略入场申请
     */
    private void ignoreCheckIn() {
        // The payload is a bare key-value fragment without braces, e.g. log id 42 gives
        // "logId":42, passed to RequestBuilder.build as is.
        final String data = "\"logId\":" + applyInfo.getLogId();
        runTask(handler, "checkin/club/check_in/ignore", RequestBuilder.build(getActivity(), data));
    }

    /**
     * 处理忽略的结果显示
     *
     * @param result 入场申请结果
     */
    private void handleIgnoreResponse(String result) {
        if (StringUtils.isBlank(result)) {
            return;
        }
        Gson gson = new Gson();
        LockerLogInfoData applyResponse = gson.fromJson(result, new TypeToken<LockerLogInfoData>() {}.getType());
        // A positive code means the server refused, and its message is shown with the dialog left
        // open; otherwise the ignore is announced with CallServiceDoneEvent and the dialog closes.
        if (applyResponse.getCode() > 0) {
            showToast(applyResponse.getMessage());
        } else {
            EventBusHelper.getDefault().post(new CallServiceDoneEvent());
            dismiss();
        }
    }

    private void requestLockers() {
        // The query is fixed, and the reply reaches handleLockerList through ResultHandler by this
        // method name.
        final String data = "\"cursor\":1,\"showCount\":999,\"isLongTime\":-1,\"isUsed\":0";
        runTask(handler, "checkin/club/locker/lockers", RequestBuilder.build(getActivity(), data));
    }

    /**
     * 处理储物柜结果显示
     *
     * @param result 储物柜结果
     */
    private void handleLockerList(String result) {
        if (StringUtils.isBlank(result)) {
            return;
        }
        Gson gson = new Gson();
        // Kept in a field because the spinner listener maps selected positions back into this same
        // list.
        lockerList = gson.fromJson(result, new TypeToken<LockerInfoList>() {}.getType());
        if (lockerList.getCode() > 0) {
            showToast(lockerList.getMessage());
        } else {
            int count = lockerList.getValue().getData().size();
            // One extra slot holds the prompt at index 0, e.g. lockers "A" and "B" give [prompt,
            // "A", "B"]. With no lockers the array holds only the empty-list prompt and the
            // spinner is disabled.
            String[] items = new String[count + 1];
            items[0] = getString(count > 0 ? R.string.checkin_apply_locker : R.string.checkin_apply_locker_empty);
            for (int i = 0; i < count; i++) {
                items[i + 1] = lockerList.getValue().getData().get(i).getName();
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(requireContext(),
                    R.layout.ui_simple_spinner_item, items);
            arrayAdapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            lockerSpinner.setAdapter(arrayAdapter);
            if (count == 0) {
                lockerSpinner.setEnabled(false);
            } else {
                lockerSpinner.setEnabled(true);
            }
        }
    }

    /**
     * 提交入场操作
     */
    private void submitCheckIn() {
        String[] payTypes = AppConstants.PAYMENT_TYPES_MEMBER_CARD;

        // 按会员卡类别查找价格
        float price = 0.00F;
        // The price is the first entry whose category matches the member's card; if none matches
        // it stays 0.
        for (CardPriceInfo cardPriceInfo : applyInfo.getSlotInfo().getCardPrice()) {
            if (applyInfo.getCard().getCategoryId() == cardPriceInfo.getCategoryId()) {
                price = cardPriceInfo.getPrice();
                break;
            }
        }
        // With log id 42 and locker 7 this gives "checkinLogId":42,"lockerId":7,"wristbandId":0.
        final String extra = "\"checkinLogId\":" + applyInfo.getLogId() + ",\"lockerId\":" + lockerId + ",\"wristbandId\":" + 0;
        // The dialog stays open after posting; it is dismissed only when a PaySuccessEvent
        // arrives.
        EventBusHelper.getDefault().post(new PayRequestEvent("checkin_checkin", "" + applyInfo.getSlotInfo().getId(),
                applyInfo.getMember(), extra, price, payTypes, "" + applyInfo.getCard().getCardType(), "", applyInfo.getCard().getId()));
    }
}
