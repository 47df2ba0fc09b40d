/*
 * Shows a right-side dialog that books one member into one scheduled course. newInstance supplies
 * the schedule and member. onViewCreated fills the member and course views, derives onlinePrice
 * and cardTypes from the schedule's pay rule, and writes a price summary. When reserveType is not
 * 0 it also shows a time spinner and requests the free time slots, which come back through
 * ReserveHandler into onTimeListLoaded. The book button checks the inputs and posts a
 * PayRequestEvent on the event bus. The dialog is registered on that bus from onCreateView to
 * onDestroyView and closes when a PaySuccessEvent arrives.
 */
package com.melritia.admin.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CardPayInfo;
import com.melritia.admin.domain.CourseReserveTimeInfoList;
import com.melritia.admin.domain.CourseScheduleInfo;
import com.melritia.admin.domain.MemberInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;
import unnamed.RequestBuilder;
import unnamed.StringUtils;
import unnamed.ImageUrlUtils;

public class ReserveAddDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    public SimpleDraweeView memberAvatar;
    public ImageView memberSex;
    public TextView memberName;
    public TextView memberMobile;
    public SimpleDraweeView courseImage;
    public TextView courseName;
    public TextView courseTime;
    public TextView coachName;
    public EditText reserveNum;
    public TextView reservePrice;
    public LinearLayout reserveTimeLayout;
    public Spinner reserveTimeSpinner;
    public Button reserveButton;

    public MemberInfo member;
    public CourseScheduleInfo schedule;
    /**
     * Set by onTimeListLoaded. Spinner positions are one ahead of indexes into its value list,
     * because position 0 is a prompt.
     */
    public CourseReserveTimeInfoList timeList;
    /**
     * 0 hides the time picker and books as "group_course". Any other value shows the picker and
     * books as "pt_course", and 1 also requires a chosen time before submitting.
     */
    public int reserveType;
    /**
     * The formatted start of the picked slot. It stays null until a real slot (spinner position
     * above 0) is chosen.
     */
    public String selectedTime;
    /**
     * -1 means no online price is offered. reserve() asks 0 for free sessions.
     */
    public float onlinePrice = -1;
    /**
     * Comma-separated card type codes accepted for this session, e.g. "1,3". It is empty for free
     * sessions or when no card of types 1 to 3 is listed.
     */
    public String cardTypes;

    public final ReserveHandler handler = new ReserveHandler(this);

    public static class ReserveHandler extends Handler {
        public final WeakReference<ReserveAddDialogFragment> fragmentRef;

        public ReserveHandler(ReserveAddDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReserveAddDialogFragment fragment = fragmentRef.get();
            // Replies for a dialog already closed are dropped.
            if (fragment != null && fragment.isAdded()) {
                switch (msg.what) {
                    case 2:
                        // Uses the network_error text when the bundle carries no "error".
                        String error = msg.getData().getString("error", fragment.getString(R.string.network_error));
                        fragment.showToast(error);
                        break;
                    case 1:
                        String method = msg.getData().getString("method", "");
                        String data = msg.getData().getString("data");
                        // Only the time-list request is answered through this handler. Booking
                        // itself goes out as an event instead.
                        if (method.equals("club/club/club_course_timetable/getTimeList")) {
                            fragment.onTimeListLoaded(data);
                        }
                        break;
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_course_reserve_cancel:
                dismiss();
                break;
            case R.id.dialog_course_reserve:
                reserve();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_add_dialog, container, false);
        memberAvatar = (SimpleDraweeView) view.findViewById(R.id.member_item_iv);
        memberSex = (ImageView) view.findViewById(R.id.member_item_sex);
        memberName = (TextView) view.findViewById(R.id.member_item_name);
        memberMobile = (TextView) view.findViewById(R.id.member_item_mobile);
        courseImage = (SimpleDraweeView) view.findViewById(R.id.course_iv);
        courseName = (TextView) view.findViewById(R.id.course_name);
        courseTime = (TextView) view.findViewById(R.id.course_time);
        coachName = (TextView) view.findViewById(R.id.course_coach);
        reserveNum = (EditText) view.findViewById(R.id.reserve_num);
        reservePrice = (TextView) view.findViewById(R.id.reserve_price);
        reserveTimeLayout = (LinearLayout) view.findViewById(R.id.reserve_time_ll);
        reserveTimeSpinner = (Spinner) view.findViewById(R.id.reserve_time_sp);
        reserveButton = (Button) view.findViewById(R.id.dialog_course_reserve);

        view.findViewById(R.id.dialog_course_reserve_cancel).setOnClickListener(this);
        reserveButton.setOnClickListener(this);

        // Registering here pairs with unregistering in onDestroyView, so events reach the dialog
        // only while its view exists.
        EventBusHelper.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The event's contents are not inspected, so any payment success
     * posted while this dialog is registered closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.debug("onMessageEvent PaySuccessEvent... ...");
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A schedule without a coach shows the coach_none text.
        if (schedule.getCoach() != null) {
            coachName.setText(schedule.getCoach().getUsername());
        } else {
            coachName.setText(R.string.coach_none);
        }
        // Without a course picture, a grey background takes its place.
        if (!StringUtils.isBlank(schedule.getCourse().getPicture())) {
            courseImage.setImageURI(Uri.parse(ImageUrlUtils.getImageUrl(schedule.getCourse().getPicture())));
        } else {
            courseImage.setBackgroundResource(R.color.text_gray_8a);
        }
        courseName.setText(schedule.getCourse().getTitle());
        courseTime.setText(String.format(getString(R.string.coach_reserve_time), StringUtils.formatDate(schedule.getDate()),
                StringUtils.formatHourMinute(schedule.getStartTime()), StringUtils.formatHourMinute(schedule.getEndTime())));

        boolean isHasHead = true;
        // When the avatar is blank, a gender icon stands in for it. Any gender other than "male"
        // gets the female icons.
        if (StringUtils.isBlank(member.getAvatar())) {
            isHasHead = false;
        } else {
            memberAvatar.setImageURI(Uri.parse(member.getAvatar()));
        }
        if (member.getGender().equals("male")) {
            if (!isHasHead) {
                memberAvatar.setImageResource(R.mipmap.ic_male);
            }
            memberSex.setImageResource(R.mipmap.ic_male_tag);
        } else {
            if (!isHasHead) {
                memberAvatar.setImageResource(R.mipmap.ic_female);
            }
            memberSex.setImageResource(R.mipmap.ic_female_tag);
        }
        memberName.setText(member.getUsername());
        memberMobile.setText(member.getMobile());

        int numCard = schedule.getPayRule().getCard().size();
        // Settle 0 marks a free session. Leaving onlinePrice at -1 and cardTypes empty makes
        // reserve send price 0 with the no-member-card payment types.
        if (schedule.getSettle() == 0) {
            onlinePrice = -1;
            cardTypes = "";
            reservePrice.setText(R.string.cost_free);
        } else {
            cardTypes = "";
            StringBuilder builder = new StringBuilder();
            // The literal string "null" means no online price: onlinePrice stays -1 and the first
            // summary line says it is not supported.
            if (schedule.getPayRule().getOnline().equals("null")) {
                onlinePrice = -1;
                builder.append(String.format(getString(R.string.card_cost_no), getString(R.string.cost_money), getString(R.string.cost_no_support)));
            } else {
                onlinePrice = StringUtils.parseRoundedFloat(schedule.getPayRule().getOnline());
                builder.append(String.format(getString(R.string.card_cost_store), getString(R.string.cost_money), onlinePrice));
            }
            Gson gson = new Gson();
            for (int s = 0; s < numCard; s++) {
                CardPayInfo info = schedule.getPayRule().getCard().get(s);
                // Type 1 lines use the card_cost_store formats, type 2 uses the card_cost_count
                // formats with prices rounded to whole numbers, and type 3 shows just the card
                // name. Other types add neither text nor a code.
                switch (info.getCardType()) {
                    case 1:
                        cardTypes += "1,";
                        // costs is either a single number price or a JSON array of num/price tiers.
                        // The array is re-parsed from its string form and gives one line per tier.
                        if (info.getCosts() instanceof Number) {
                            builder.append(String.format(getString(R.string.card_cost_store), info.getName(), StringUtils.
                                    parseRoundedFloat(info.getCosts().toString())));
                        } else {
                            Type type = new TypeToken<ArrayList<CardPayInfo.CardPayCostInfo>>() {
                            }.getType();
                            ArrayList<CardPayInfo.CardPayCostInfo> data = gson.fromJson(info.getCosts().toString(), type);
                            for (CardPayInfo.CardPayCostInfo cost : data) {
                                builder.append(String.format(getString(R.string.card_cost_store_num), info.getName(), cost.getNum(),
                                        cost.getPrice()));
                            }
                        }
                        break;
                    case 2:
                        cardTypes += "2,";
                        if (info.getCosts() instanceof Number) {
                            // Math.round turns the parsed price to a whole number, e.g. 2.6
                            // becomes 3.
                            builder.append(String.format(getString(R.string.card_cost_count), info.getName(), Math.round
                                    (StringUtils.parseRoundedFloat(info.getCosts().toString()))));
                        } else {
                            Type type = new TypeToken<ArrayList<CardPayInfo.CardPayCostInfo>>() {
                            }.getType();
                            ArrayList<CardPayInfo.CardPayCostInfo> data = gson.fromJson(info.getCosts().toString(), type);
                            for (CardPayInfo.CardPayCostInfo cost : data) {
                                builder.append(String.format(getString(R.string.card_cost_count_num), info.getName(), cost.getNum(),
                                        Math.round(cost.getPrice())));
                            }
                        }
                        break;
                    case 3:
                        cardTypes += "3,";
                        builder.append(String.format(getString(R.string.card_cost_time), info.getName()));
                        break;
                }
            }
            // Drops the trailing comma, e.g. "1,2," becomes "1,2".
            if (cardTypes.length() > 0) {
                cardTypes = cardTypes.substring(0, cardTypes.length() - 1);
            }

            reservePrice.setText(builder.toString());
        }

        if (reserveType == 0) {
            reserveTimeLayout.setVisibility(View.GONE);
        } else {
            reserveTimeLayout.setVisibility(View.VISIBLE);
            // The listener is set before requestTimeList so it is already attached when the
            // adapter arrives.
            reserveTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the prompt at position 0 leaves any earlier selectedTime in place.
                    if (position > 0) {
                        selectedTime = StringUtils.formatHourMinute(timeList.getValue().get(position - 1).getStart());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            requestTimeList();
        }
    }

    /**
     * 约课
     */
    private void reserve() {
        // With no online price and no card types, the booking is sent as price 0 with the
        // no-member-card types. With no online price but some cards, price stays -1 and only
        // member-card types are offered. Otherwise every payment type is offered with the online
        // price.
        String[] paymentType = AppConstants.PAYMENT_TYPES_ALL;
        float price = onlinePrice;
        if (onlinePrice == -1 && StringUtils.isBlank(cardTypes)) {
            price = 0;
            paymentType = AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD;
        } else if (onlinePrice == -1) {
            paymentType = AppConstants.PAYMENT_TYPES_MEMBER_CARD;
        }
        int num = StringUtils.toInt(reserveNum.getText().toString());
        // Counts below 1, including 0, stop the booking with a toast.
        if (num < 1) {
            showToast(R.string.reserve_num_tip);
            return;
        }
        String submitParams;
        if (reserveType == 1) {
            if (StringUtils.isBlank(selectedTime)) {
                showToast(R.string.reserve_time_tip);
                return;
            } else {
                // For schedule id 7, a chosen time and num 2, this gives
                // "timetableIds":[7],"time":"…","num":2.
                submitParams = "\"timetableIds\":[" + schedule.getId() + "],\"time\":\"" + selectedTime
                        + "\",\"num\":" + num;
            }
        } else {
            // For schedule id 7 and num 2, this gives "ids":[7],"num":2.
            submitParams = "\"ids\":[" + schedule.getId() + "],\"num\":" + num;
        }
        // The dialog does not close here. It stays open until a PaySuccessEvent reaches
        // onMessageEvent.
        PayRequestEvent event = new PayRequestEvent((reserveType == 0) ? "group_course" : "pt_course",
                schedule.getId() + "", member, submitParams, price, paymentType, cardTypes);

        EventBusHelper.getDefault().post(event);
    }

    public static ReserveAddDialogFragment newInstance(CourseScheduleInfo schedule, MemberInfo member, int reserveType) {
        // schedule and member must not be null, because onViewCreated dereferences both without
        // checks.
        ReserveAddDialogFragment fragment = new ReserveAddDialogFragment();
        fragment.schedule = schedule;
        fragment.member = member;
        fragment.reserveType = reserveType;

        return fragment;
    }

    /**
     * 请求可用的时间段
     */
    private void requestTimeList() {
        // Sends the schedule id, e.g. "id":7.
        String params = "\"id\":" + schedule.getId();
        runTask(handler, "club/club/club_course_timetable/getTimeList", RequestBuilder.build(getActivity(), params));
    }

    private void onTimeListLoaded(String response) {
        if (StringUtils.isBlank(response)) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<CourseReserveTimeInfoList>() {
        }.getType();
        timeList = gson.fromJson(response, type);
        // A positive code means failure: the message is toasted and the spinner keeps its previous
        // adapter.
        if (timeList.getCode() > 0) {
            showToast(timeList.getMessage());
        } else {
            int size = timeList.getValue().size();
            // One extra slot holds the prompt, e.g. 3 free slots give 4 entries. With no slots the
            // single entry reads reserve_time_full instead of the prompt.
            String[] timeStrs = new String[size + 1];
            timeStrs[0] = getString((size > 0) ? R.string.reserve_time_tip : R.string.reserve_time_full);
            for (int i = 0; i < size; i++) {
                timeStrs[i + 1] = StringUtils.formatHourMinute(timeList.getValue().get(i).getStart());
            }
            ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, timeStrs);
            timeAdapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            reserveTimeSpinner.setAdapter(timeAdapter);

            // Both branches set the state, so a later list with free slots turns the spinner,
            // count field and book button back on after an empty one.
            if (size == 0) {
                reserveTimeSpinner.setEnabled(false);
                reserveNum.setEnabled(false);
                reserveButton.setEnabled(false);
            } else {
                reserveTimeSpinner.setEnabled(true);
                reserveNum.setEnabled(true);
                reserveButton.setEnabled(true);
            }
        }
    }
}
