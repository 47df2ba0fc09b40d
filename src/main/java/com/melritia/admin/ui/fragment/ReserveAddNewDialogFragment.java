/*
 * Shows a side dialog for booking one course session for one member, and turns the confirm tap
 * into a payment request posted on the event bus. onViewCreated fills the views from the session
 * and member given to newInstance, and parses the session's pay-rule JSON to build the price text
 * and set onlinePrice and cardTypes. submitReserve later reads those two fields with the entered
 * count and, for personal-training sessions, reserveTime. The fragment is registered on the event
 * bus while its view exists, and it closes itself when a PaySuccessEvent arrives.
 */
package com.melritia.admin.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.melritia.admin.domain.CourseReserveMemberInfo;
import com.melritia.admin.domain.CourseSchedulePayRuleInfo;
import com.melritia.admin.domain.MemberInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.StringUtils;
import unnamed.EventBusHelper;
import unnamed.ImageUrlUtils;
import unnamed.Logger;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;

public class ReserveAddNewDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    public SimpleDraweeView memberAvatar;
    public ImageView memberSex;
    public TextView memberName;
    public TextView memberMobile;
    public SimpleDraweeView courseImage;
    public TextView courseName;
    public TextView courseTime;
    public TextView courseCoach;
    public EditText reserveNum;
    public TextView reservePrice;

    public LinearLayout reserveTimeLayout;
    public Spinner reserveTimeSpinner;

    /**
     * -1f means no money price is offered. It stays -1f for free courses and when the rule's
     * online value is "null". submitReserve then asks 0f when no card types are available
     * either.
     */
    public float onlinePrice = -1f;
    /**
     * Comma-joined card type codes in the order the pay rule lists them, with no trailing comma,
     * for example "1,3". It is empty when the session is free or no card has type 1, 2 or 3, and
     * it is sent as the card id of the pay request.
     */
    public String cardTypes;
    /**
     * Set only for personal-training sessions, to the session's start as hour and minute;
     * submitReserve will not submit a personal-training booking while it is blank.
     */
    public String reserveTime;
    public MemberInfo member;
    /**
     * Every course field and the pay rule come from this object, so newInstance must have set it
     * before the view is created.
     */
    public CourseReserveMemberInfo courseReserveMember;

    public int courseType; // 0 group course, 1 pt course

    /**
     * The session and member are kept only in fields, not in arguments. Any type other than
     * "group_course" counts as personal training, so courseType becomes 1.
     */
    public static ReserveAddNewDialogFragment newInstance(CourseReserveMemberInfo courseReserveMember, MemberInfo memberInfo) {
        ReserveAddNewDialogFragment f = new ReserveAddNewDialogFragment();
        f.courseReserveMember = courseReserveMember;
        f.member = memberInfo;
        f.courseType = "group_course".equals(courseReserveMember.getType()) ? 0 : 1;
        return f;
    }

    public ReserveAddNewDialogFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_add_dialog, container, false);
        memberAvatar = (SimpleDraweeView) view.findViewById(R.id.member_item_iv);
        memberSex = (ImageView) view.findViewById(R.id.member_item_sex);
        memberName = (TextView) view.findViewById(R.id.member_item_name);
        memberMobile = (TextView) view.findViewById(R.id.member_item_mobile);
        courseImage = (SimpleDraweeView) view.findViewById(R.id.course_iv);
        courseName = (TextView) view.findViewById(R.id.course_name);
        courseTime = (TextView) view.findViewById(R.id.course_time);
        courseCoach = (TextView) view.findViewById(R.id.course_coach);
        reserveNum = (EditText) view.findViewById(R.id.reserve_num);
        reservePrice = (TextView) view.findViewById(R.id.reserve_price);

        reserveTimeLayout = (LinearLayout) view.findViewById(R.id.reserve_time_ll);
        reserveTimeSpinner = (Spinner) view.findViewById(R.id.reserve_time_sp);

        view.findViewById(R.id.dialog_course_reserve_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_course_reserve).setOnClickListener(this);

        // close_dialog gets a listener only outside the compact layout; onClick dismisses for it
        // whenever it is clicked.
        if (!isCompactLayout())
            view.findViewById(R.id.close_dialog).setOnClickListener(this);

        // Paired with unregister in onDestroyView, so PaySuccessEvent reaches this fragment only
        // while its view exists.
        EventBusHelper.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without coach info, the coach_none text is shown instead of a name.
        if (courseReserveMember.getCoachInfo() != null) {
            courseCoach.setText(courseReserveMember.getCoachInfo().getUsername());
        } else {
            courseCoach.setText(R.string.coach_none);
        }

        if (!StringUtils.isBlank(courseReserveMember.getCourseInfo().getPicture())) {
            courseImage.setImageURI(Uri.parse(ImageUrlUtils.getImageUrl(courseReserveMember.getCourseInfo().getPicture())));
        } else {
            courseImage.setBackgroundResource(R.color.text_gray_8a);
        }

        courseName.setText(courseReserveMember.getCourseInfo().getTitle());
        courseTime.setText(String.format(getString(R.string.coach_reserve_time), StringUtils.formatDate(courseReserveMember.getDate()),
                StringUtils.formatHourMinute(courseReserveMember.getStartTime()),
                StringUtils.formatHourMinute(courseReserveMember.getEndTime())));

        // isSet keeps a loaded avatar URL from being replaced by the gender placeholder. The
        // gender tag is set either way, and any gender other than "male" gets the female images.
        boolean isSet = false;
        if (!StringUtils.isBlank(member.getAvatar())) {
            isSet = true;
            memberAvatar.setImageURI(Uri.parse(member.getAvatar()));
        }
        if (member.getGender().equals("male")) {
            if (!isSet)
                memberAvatar.setImageResource(R.mipmap.ic_male);
            memberSex.setImageResource(R.mipmap.ic_male_tag);
        } else {
            if (!isSet)
                memberAvatar.setImageResource(R.mipmap.ic_female);
            memberSex.setImageResource(R.mipmap.ic_female_tag);
        }
        memberName.setText(member.getUsername());
        memberMobile.setText(member.getMobile());

        Gson gson = new Gson();
        Type type = new TypeToken<CourseSchedulePayRuleInfo>() {
        }.getType();
        // The pay rule arrives as a JSON string inside the session. Its card list drives the
        // per-card lines below, and its online field gives the money price.
        CourseSchedulePayRuleInfo info = gson.fromJson(courseReserveMember.getPayRule(), type);
        int cardCount = info.getCard().size();

        // Settle 0 marks a free session: the price shows as free and both payment fields are
        // cleared. submitReserve then sends price 0 with the no-member-card payment types.
        if (courseReserveMember.getSettle() == 0) {
            onlinePrice = -1f;
            cardTypes = "";
            reservePrice.setText(R.string.cost_free);
        } else {
            cardTypes = "";
            StringBuilder newCosts = new StringBuilder();
            // The online value is compared with the literal text "null", which shows money payment
            // as not supported. Any other value is parsed into onlinePrice and shown as the money
            // price.
            if (info.getOnline().equals("null")) {
                onlinePrice = -1f;
                newCosts.append(String.format(getString(R.string.card_cost_no),
                        getString(R.string.cost_money),
                        getString(R.string.cost_no_support)));
            } else {
                onlinePrice = StringUtils.parseRoundedFloat(info.getOnline());
                newCosts.append(String.format(getString(R.string.card_cost_store),
                        getString(R.string.cost_money), onlinePrice));
            }
            // Each card adds its type to cardTypes and appends one line, or one line per num/price
            // tier. Type 1 uses the card_cost_store formats with a float price, type 2 the
            // card_cost_count formats with a whole-number price, and type 3 only the card name;
            // other types add nothing.
            for (int i = 0; i < cardCount; i++) {
                CardPayInfo cardInfo = info.getCard().get(i);
                switch (cardInfo.getCardType()) {
                    case 1:
                        cardTypes = cardTypes + "1,";
                        // Costs is either a single number price or a list of num/price tiers, which
                        // is parsed from its string form.
                        if (cardInfo.getCosts() instanceof Number) {
                            newCosts.append(String.format(getString(R.string.card_cost_store),
                                    cardInfo.getName(),
                                    StringUtils.parseRoundedFloat(cardInfo.getCosts().toString())));
                        } else {
                            Type costsType = new TypeToken<ArrayList<CardPayInfo.CardPayCostInfo>>() {
                            }.getType();
                            ArrayList<CardPayInfo.CardPayCostInfo> costItems = gson.fromJson(cardInfo.getCosts().toString(), costsType);
                            for (CardPayInfo.CardPayCostInfo costItem : costItems) {
                                newCosts.append(String.format(getString(R.string.card_cost_store_num),
                                        cardInfo.getName(),
                                        costItem.getNum(), costItem.getPrice()));
                            }
                        }
                        break;

                    case 2:
                        cardTypes = cardTypes + "2,";
                        if (cardInfo.getCosts() instanceof Number) {
                            // Math.round turns the parsed price into a whole number, for example
                            // 2.6 becomes 3; tier prices below are rounded the same way.
                            newCosts.append(String.format(getString(R.string.card_cost_count), cardInfo.getName(),
                                    Math.round(StringUtils.parseRoundedFloat(cardInfo.getCosts().toString()))));
                        } else {
                            Type costsType = new TypeToken<ArrayList<CardPayInfo.CardPayCostInfo>>() {
                            }.getType();
                            ArrayList<CardPayInfo.CardPayCostInfo> costItems = gson.fromJson(cardInfo.getCosts().toString(), costsType);
                            for (CardPayInfo.CardPayCostInfo costItem : costItems) {
                                newCosts.append(String.format(getString(R.string.card_cost_count_num), cardInfo.getName(),
                                        costItem.getNum(), Math.round(costItem.getPrice())));
                            }
                        }
                        break;

                    case 3:
                        cardTypes = cardTypes + "3,";
                        newCosts.append(String.format(getString(R.string.card_cost_time), cardInfo.getName()));
                        break;

                    default:
                        break;
                }
            }
            // Drops the trailing comma, so "1,2," becomes "1,2"; an empty string is left as it is.
            if (cardTypes.length() > 0)
                cardTypes = cardTypes.substring(0, cardTypes.length() - 1);

            reservePrice.setText(newCosts.toString());
        }
        // Group courses hide the time row. Personal training shows a disabled spinner whose only
        // item is the start time, so the booked time is always the session start.
        if (courseType == 0) {
            reserveTimeLayout.setVisibility(View.GONE);
        } else {
            reserveTime = StringUtils.formatHourMinute(courseReserveMember.getStartTime());
            reserveTimeLayout.setVisibility(View.VISIBLE);

            String[] spinnerItems = {reserveTime};
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    requireContext(), R.layout.ui_simple_spinner_item, spinnerItems);
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            reserveTimeSpinner.setAdapter(adapter);
            reserveTimeSpinner.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_course_reserve_cancel:
                dismiss();
                break;

            case R.id.close_dialog:
                dismiss();
                break;

            case R.id.dialog_course_reserve:
                submitReserve();
                break;

            default:
                break;
        }
    }

    /**
     * Chooses price and payment types from the parsed pay rule. With onlinePrice -1 and no cards,
     * the price becomes 0 with the no-member-card types. With -1 and cards, the price stays -1
     * with the member-card types; otherwise onlinePrice is sent with all payment types.
     */
    private void submitReserve() {
        String[] payTypes = AppConstants.PAYMENT_TYPES_ALL;
        String cardId = cardTypes;
        float price = onlinePrice;
        if (onlinePrice == -1f && StringUtils.isBlank(cardId)) {
            price = 0f;
            payTypes = AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD;
        } else if (onlinePrice == -1f) {
            payTypes = AppConstants.PAYMENT_TYPES_MEMBER_CARD;
        }
        int num = StringUtils.toInt(reserveNum.getText().toString());
        // A count below 1 shows a toast and posts nothing.
        if (num < 1) {
            showToast(R.string.reserve_num_tip);
            return;
        }
        String payRequest;
        if (courseType == 1) {
            if (StringUtils.isBlank(reserveTime)) {
                showToast(R.string.reserve_time_tip);
                return;
            }
            // The body is a field list without outer braces; for example, id 42, time 09:30 and
            // count 2 give "ids":[42],"time":"09:30","num":2.
            payRequest = "\"ids\":[" + courseReserveMember.getId() + "],"
                    + "\"time\":\"" + reserveTime + "\"," + "\"num\":" + num;
        } else {
            payRequest = "\"ids\":[" + courseReserveMember.getId() + "],\"num\":" + num;
        }
        // This fragment does not carry out the payment. It posts the request and stays open until
        // a PaySuccessEvent dismisses it or the user cancels.
        EventBusHelper.getInstance().post(new PayRequestEvent(courseType == 0 ? "group_course" : "pt_course",
                courseReserveMember.getId() + "", member, payRequest, price, payTypes, cardId));
    }

    /**
     * Delivered on the main thread, so dismiss runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.debug("onMessageEvent PaySuccessEvent... ...");
        dismiss();
    }
}
