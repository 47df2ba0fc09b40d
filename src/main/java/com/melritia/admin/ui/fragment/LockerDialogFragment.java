/*
 * Shows a right-side dialog for one locker and drives its use through server calls: finding or
 * adding a member, lending the locker, returning it, and collecting dates and a price for a
 * long-term rental or renewal, which is handed off as a payment request. Every request goes
 * through runTask with the shared ResponseHandler, which routes each reply by endpoint name to a
 * parse method; those methods swap the recycler's adapter and its header and footer views. Two
 * flags steer the shared controls: searchMode decides whether list taps pick a member, and
 * memberMode marks the long-term/renew flow, choosing targetMember over selectedMember as the
 * member in focus. Payment and return events arrive over the event bus and lead to a reload of the
 * locker from the server. The fragment must be made through newInstance, because onCreateView
 * reads lockerInfo.
 */
package com.melritia.admin.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.AliyunOssStsInfo;
import com.melritia.admin.domain.CardInfoList;
import com.melritia.admin.domain.LockerInfo;
import com.melritia.admin.domain.LockerInfoData;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.MemberInfoData;
import com.melritia.admin.domain.MemberInfoList;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CardListAdapter;
import unnamed.CommonUtils;
import unnamed.ImagePickerOptions;
import unnamed.TimePickerView;
import unnamed.AppConstants;
import unnamed.StringUtils;
import unnamed.EventBusHelper;
import unnamed.LockerBackDialogEvent;
import unnamed.LockerBackShowDialogEvent;
import unnamed.Logger;
import unnamed.MemberSearchAdapter;
import unnamed.OnTimeSelectListener;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;
import unnamed.RequestBuilder;
import unnamed.TimePickerBuilder;

/**
 * Acts as its own click listener for the buttons, the header and footer views and the date fields;
 * onClick tells them apart by view id.
 */
public class LockerDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the image picker's reply.
     */
    final int requestCode = 1009;

    /**
     * Built by setupTimePicker each time the renew form opens; null until then, which is why
     * onClick checks it before asking whether it is showing.
     */
    private TimePickerView timePicker;

    /**
     * Made once in the constructor and passed to every runTask call, so all replies reach the same
     * dispatcher.
     */
    private final ResponseHandler handler;

    private SwipeRecyclerView memberRecycler;
    private SearchView searchView;

    /**
     * Member in focus outside the member flow: the locker's current user or one picked from
     * search; its cards are what the list shows.
     */
    private MemberInfo selectedMember;
    /**
     * Member the long-term rental or renewal is set up for; it is read while memberMode is true.
     */
    private MemberInfo targetMember;
    /**
     * Local file of the picked avatar; it is uploaded once storage credentials arrive, and while
     * it is non-blank toggleGender leaves the avatar image alone.
     */
    private String localAvatarPath;
    /**
     * Set only when an upload succeeds; submitNewMember adds it to the request when non-blank.
     */
    private String avatarUrl;
    /**
     * Object key for the upload: a date-based folder followed by the picked file's name.
     */
    private String uploadPath;
    /**
     * Either "male" or "female"; flipped by toggleGender and sent with a new member.
     */
    private String gender;

    /**
     * True while the list holds search results, so taps pick a member; parseCards sets it false,
     * after which taps are ignored.
     */
    private boolean searchMode;
    private boolean memberMode;
    /**
     * Set when a long-term return is handed to another screen; the next LockerBackDialogEvent
     * reloads the locker only while it is true.
     */
    private boolean pendingRefresh;
    /**
     * Tells the single date picker which of the two date fields receives the chosen day.
     */
    private boolean pickingStart;

    /**
     * The header and footer views last added are kept so removeExtraViews can detach them before a
     * mode adds new ones.
     */
    private View memberItemHeader;
    private View addMemberHeader;
    private View renewFooter;

    /**
     * Fields of the renew footer, looked up again each time enterRenewMode inflates a fresh
     * footer.
     */
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText costEdit;

    /**
     * 0 for a new long-term rental, 1 for a renewal that starts at the locker's current end time;
     * sent as "type" and used to lock the start field.
     */
    private int renewType;

    /**
     * Both adapters are replaced as modes change; the recycler shows whichever was set last.
     */
    private MemberSearchAdapter memberAdapter;
    private CardListAdapter cardAdapter;

    private SimpleDraweeView avatarView;
    private ImageView sexView;
    private EditText mobileEdit;
    private EditText nameEdit;

    /**
     * Latest locker state; replaced by each locker reply in parseLockerInfo.
     */
    private LockerInfo lockerInfo;
    private MemberInfoList memberList;
    private CardInfoList cardInfoList;
    /**
     * Temporary storage credentials from the getSts reply, read by createOssClient.
     */
    private AliyunOssStsInfo stsInfo;

    private LinearLayout closeLayout;
    private Button openButton;
    private Button closeButton;
    private Button renewButton;
    private RelativeLayout usingLayout;
    private TextView usingTimeText;

    /**
     * A tap only acts in search mode; the member at that position in memberList becomes
     * targetMember in the member flow, going straight to the renew form, or selectedMember
     * otherwise, whose cards are then requested.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!searchMode)
                return;
            if (memberMode) {
                targetMember = memberList.getValue().getData().get(position);
                // Passing false only fills the search box and does not submit the query.
                searchView.setQuery(targetMember.getUsername(), false);
                enterRenewMode();
            } else {
                selectedMember = memberList.getValue().getData().get(position);
                searchView.setQuery(selectedMember.getUsername(), false);
                requestUserCards();
            }

        }
    };
    /**
     * Lets Done or Enter on the mobile field submit the new member, just as the add button does.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            // A hardware Enter arrives as IME_NULL with a key event, so its key code is checked.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submitNewMember();
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Starts in search mode outside the member flow, with a new rental, the start date field
     * selected and the male default.
     */
    public LockerDialogFragment() {
        searchMode = true;
        memberMode = false;
        pendingRefresh = false;
        pickingStart = true;

        renewType = 0;

        gender = "male";

        handler = new ResponseHandler(this);
    }

    /**
     * Stores the locker directly in the field that onCreateView and every request read.
     */
    public static LockerDialogFragment newInstance(LockerInfo locker) {
        LockerDialogFragment f = new LockerDialogFragment();
        f.lockerInfo = locker;
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the views, wires clicks and registers for bus events; the registration is paired
        // with the unregister in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_locker_dialog, container, false);

        memberRecycler = (SwipeRecyclerView) view.findViewById(R.id.dialog_member_recycler);
        memberRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        memberRecycler.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.color_gray_main_d9), 1, 1));

        closeLayout = (LinearLayout) view.findViewById(R.id.dialog_locker_close_ll);
        renewButton = (Button) view.findViewById(R.id.dialog_locker_renew);
        openButton = (Button) view.findViewById(R.id.dialog_locker_open);
        closeButton = (Button) view.findViewById(R.id.dialog_locker_close);

        usingLayout = (RelativeLayout) view.findViewById(R.id.dialog_using_rl);
        usingTimeText = (TextView) view.findViewById(R.id.dialog_using_time);

        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        renewButton.setOnClickListener(this);

        TextView nameView = (TextView) view.findViewById(R.id.dialog_locker_name);
        // Tapping the locker name closes the dialog, see onClick.
        nameView.setText(String.format(getString(R.string.locker_name), lockerInfo.getName()));
        nameView.setOnClickListener(this);

        searchView = (SearchView) view.findViewById(R.id.dialog_search_view);

        memberRecycler.setOnItemClickListener(itemClickListener);

        EventBusHelper.getDefault().register(this);

        // In the wide layout the content box keeps its own width; otherwise it is stretched to the
        // full width.
        if (!isCompactLayout()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.dialog_rl).getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            view.findViewById(R.id.dialog_rl).setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Collapses the search view and hides the keyboard before the view is torn down, so the
        // keyboard does not stay up after the dialog closes.
        searchView.setIconified(true);
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
        hideKeyboard(searchView);

        super.onDestroyView();
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * A finished payment ends the member flow and reloads the locker so the buttons reflect the
     * new term.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.info("onMessageEvent PaySuccessEvent... ...");
        if (memberMode)
            memberMode = false;
        refreshLockerInfo();
    }

    /**
     * parseLockerInfo posts this same event after each reload; since refreshLockerInfo clears
     * pendingRefresh first, that echo does not start another reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockerBackDialogEvent event) {
        Logger.info("onMessageEvent LockerBackDialogEvent... ...");
        if (memberMode)
            memberMode = false;
        if (pendingRefresh)
            refreshLockerInfo();
    }

    /**
     * Builds a day-only picker: for a renewal both the preset and the earliest day are the
     * locker's current end date, otherwise today, and the latest day is ten years after the preset
     * on the same month and day.
     */
    private void setupTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();

        Calendar endDate = Calendar.getInstance();

        if (renewType == 1) {
            selectedDate.setTime(StringUtils.toDayDate(lockerInfo.getEndTime()));
            startDate.setTime(StringUtils.toDayDate(lockerInfo.getEndTime()));
        } else {
            selectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
            startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        }

        endDate.set(selectedDate.get(Calendar.YEAR) + 10, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        timePicker = new TimePickerBuilder(requireContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String textDate = StringUtils.formatDateYmd(date);
                // One picker serves both fields; onClick sets pickingStart before showing it.
                if (pickingStart) {
                    startTimeView.setText(textDate);
                } else {
                    endTimeView.setText(textDate);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})//可设置成月就行了
                .setCyclic(true)
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .build();

        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            // Anchored bottom-right like the dialog; 600dp wide in the compact layout, full width
            // otherwise.
            int dialogWidth = isCompactLayout() ? StringUtils.dpToPx(requireContext(), 600.0F) : ViewGroup.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);//底部显示
            }
        }
    }

    /**
     * Inflates a fresh add-member form each call and repoints the avatar, gender, name and mobile
     * fields to it, so the other handlers read the form currently shown; callers detach the old
     * one first.
     */
    private void addNewMemberHeader() {
        addMemberHeader = getLayoutInflater().inflate(R.layout.adapter_search_member_add, memberRecycler, false);
        avatarView = (SimpleDraweeView) addMemberHeader.findViewById(R.id.member_item_iv_add);
        sexView = (ImageView) addMemberHeader.findViewById(R.id.member_item_sex_add);
        nameEdit = (EditText) addMemberHeader.findViewById(R.id.member_item_name_ed);
        mobileEdit = (EditText) addMemberHeader.findViewById(R.id.member_item_mobile_ed);

        TextView addButton = (TextView) addMemberHeader.findViewById(R.id.member_item_new_add);
        addButton.setOnClickListener(this);


        avatarView.setOnClickListener(this);
        sexView.setOnClickListener(this);

        mobileEdit.setOnEditorActionListener(editorActionListener);
        memberRecycler.addHeaderView(addMemberHeader);
    }

    /**
     * Shows the focused member as a header: the avatar URI when one is set, else the gender's
     * default picture; any gender other than "male" gets the female images.
     */
    private void addSelectedMemberHeader() {
        memberItemHeader = getLayoutInflater().inflate(R.layout.adapter_search_member_item, memberRecycler, false);
        SimpleDraweeView avatarView = (SimpleDraweeView) memberItemHeader.findViewById(R.id.member_item_iv);
        ImageView sexView = (ImageView) memberItemHeader.findViewById(R.id.member_item_sex);
        TextView nameView = (TextView) memberItemHeader.findViewById(R.id.member_item_name);
        TextView mobileView = (TextView) memberItemHeader.findViewById(R.id.member_item_mobile);
        TextView cardView = (TextView) memberItemHeader.findViewById(R.id.member_item_new_card);

        cardView.setVisibility(View.GONE);
        // memberMode must already be set, because it picks which member is drawn.
        MemberInfo selected = memberMode ? targetMember : selectedMember;
        boolean hasAvatar = false;
        if (!StringUtils.isBlank(selected.getAvatar())) {
            hasAvatar = true;
            Uri uri = Uri.parse(selected.getAvatar());
            avatarView.setImageURI(uri);
        }
        if (selected.getGender().equals("male")) {
            if (!hasAvatar)
                avatarView.setImageResource(R.mipmap.ic_male);
            sexView.setImageResource(R.mipmap.ic_male_tag);
        } else {
            if (!hasAvatar)
                avatarView.setImageResource(R.mipmap.ic_female);
            sexView.setImageResource(R.mipmap.ic_female_tag);
        }
        nameView.setText(selected.getUsername());
        mobileView.setText(selected.getMobile());

        memberRecycler.addHeaderView(memberItemHeader);
    }

    /**
     * Detaches whatever header and footer were last added so each rebuild starts from a bare list.
     */
    private void removeExtraViews() {
        if (memberItemHeader != null)
            memberRecycler.removeHeaderView(memberItemHeader);
        if (addMemberHeader != null)
            memberRecycler.removeHeaderView(addMemberHeader);
        if (renewFooter != null)
            memberRecycler.removeFooterView(renewFooter);
    }

    /**
     * Switches to the renew form: the focused member as header, search hidden, an empty card
     * adapter and the date/price footer; the picker is built after renewType is known because its
     * range depends on it.
     */
    private void enterRenewMode() {
        memberMode = true;

        removeExtraViews();
        addSelectedMemberHeader();

        searchView.setVisibility(View.GONE);
        searchView.setIconified(true);

        renewFooter = getLayoutInflater().inflate(R.layout.adapter_locker_renew_add, memberRecycler, false);
        startTimeView = (TextView) renewFooter.findViewById(R.id.renew_add_start);
        endTimeView = (TextView) renewFooter.findViewById(R.id.renew_add_end);
        costEdit = (EditText) renewFooter.findViewById(R.id.renew_add_cost);
        endTimeView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        cardAdapter = new CardListAdapter(requireContext(), null);
        memberRecycler.setAdapter(cardAdapter);
        memberRecycler.addFooterView(renewFooter);

        setupTimePicker();

        // A renewal always starts at the current end time, so the start field is filled in and
        // locked; a new rental lets the user pick it.
        if (renewType == 1) {
            startTimeView.setText(StringUtils.formatDate(lockerInfo.getEndTime()));
            startTimeView.setEnabled(false);
        } else {
            startTimeView.setEnabled(true);
        }

    }

    /**
     * Opens the long-term flow: search and the add-member form to choose who rents, with close
     * relabelled as cancel and renew as the submit button.
     */
    private void enterCheckinMode() {
        // Set before the views are rebuilt so later header and card calls read targetMember.
        memberMode = true;
        searchView.setQuery("", false);
        searchView.setVisibility(View.VISIBLE);
        searchView.setIconified(false);
        searchView.onActionViewExpanded();

        usingLayout.setVisibility(View.GONE);

        memberAdapter = new MemberSearchAdapter(requireContext(), null);
        memberRecycler.setAdapter(memberAdapter);

        removeExtraViews();
        addNewMemberHeader();

        openButton.setVisibility(View.GONE);
        renewButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setText(R.string.cancel);
        closeButton.setBackgroundResource(R.drawable.action_button_red);

        if (renewType == 1)
            renewButton.setText(R.string.locker_renew_submit);
        else
            renewButton.setText(R.string.locker_long_submit);

        // When the member is already known, the search step is skipped and the renew form opens at
        // once.
        if (targetMember != null)
            enterRenewMode();
    }

    /**
     * Cancels the member flow and rebuilds the normal view from the current locker state.
     */
    private void clearTargetMember() {
        memberMode = false;
        targetMember = null;
        refreshLockerState();
    }

    /**
     * In use: close returns the locker and open is hidden. Free: open lends it and close starts a
     * long-term rental. Renew shows only for long-term lockers, e.g. an occupied long-term locker
     * shows close and renew.
     */
    private void updateActionButtons() {
        if (lockerInfo.getIsUsed() == 1) {
            closeLayout.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
            closeButton.setBackgroundResource(R.drawable.action_button_red);
            closeButton.setText(R.string.locker_close_tip);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
            closeButton.setBackgroundResource(R.drawable.action_button_primary);
            closeButton.setText(R.string.locker_long);
        }

        if (lockerInfo.getIsLongTime() == 1) {
            renewButton.setVisibility(View.VISIBLE);
            renewButton.setText(R.string.locker_renew);
        } else {
            renewButton.setVisibility(View.GONE);
        }

    }

    /**
     * An occupied locker shows its elapsed time and its user's cards; a free one shows the member
     * search with the add-member form.
     */
    private void refreshLockerState() {
        updateActionButtons();

        if (lockerInfo.getIsUsed() == 1) {
            usingLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchView.setIconified(true);
            memberAdapter = new MemberSearchAdapter(requireContext(), null);
            memberRecycler.setAdapter(memberAdapter);

            // An end time of 0 means the use is still running, so now in seconds is used; e.g.
            // start 1400 and end 5000 give 3600 seconds to formatDuration.
            long endTime = (lockerInfo.getEndTime() == 0) ? System.currentTimeMillis() / 1000 : lockerInfo.getEndTime();

            String strUsePeriod = StringUtils.formatDuration(endTime - lockerInfo.getStartTime());

            String tip = String.format(getString(R.string.table_cost_time), strUsePeriod);
            usingTimeText.setText(tip);

            // The locker's user replaces any picked member; when there is none no cards are
            // requested.
            selectedMember = lockerInfo.getUserInfo();
            if (selectedMember != null)
                requestUserCards();
        } else {
            usingLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
            memberAdapter = new MemberSearchAdapter(requireContext(), null);
            memberRecycler.setAdapter(memberAdapter);

            removeExtraViews();
            addNewMemberHeader();
        }
    }

    /**
     * Long-term lockers are returned through another screen via LockerBackShowDialogEvent. Others call the
     * back endpoint directly with no refund.
     */
    private void returnLocker() {
        if (lockerInfo.getIsLongTime() == 1) {
            pendingRefresh = true;
            EventBusHelper.getDefault().post(new LockerBackShowDialogEvent(lockerInfo));
        } else {
            // Bodies here are bare comma-separated JSON fields with no outer braces;
            // RequestBuilder.build receives them as they are.
            String body = "";
            body += "\"id\":" + lockerInfo.getId() + ",";
            body += "\"isRefund\":" + 0;
            runTask(handler, "checkin/club/locker/back", RequestBuilder.build(requireContext(), body));
        }
    }

    /**
     * Lends the locker; targetUserId is added only when a member is selected, otherwise just the
     * locker id is sent.
     */
    private void borrowLocker() {
        String body = "";
        body += "\"id\":" + lockerInfo.getId();
        if (selectedMember != null) {
            body += ",\"targetUserId\":" + selectedMember.getUserId();
        }
        runTask(handler, "checkin/club/locker/borrow", RequestBuilder.build(requireContext(), body));
    }

    /**
     * Needs both dates; the price is parsed and clamped at 0, e.g. "-5" becomes 0, and the request
     * is posted as a payment event rather than sent here, with PaySuccessEvent later reloading the
     * locker.
     */
    private void submitRenew() {
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();
        if (StringUtils.isBlank(startTime)) {
            showToast(R.string.time_start_tip);
            return;
        }

        if (StringUtils.isBlank(endTime)) {
            showToast(R.string.time_end_tip);
            return;
        }

        float price = StringUtils.parseRoundedFloat(costEdit.getText().toString());
        if (price < 0)
            price = 0;

        String body = "";
        body += "\"type\":" + renewType + ",";
        // The dates are sent as the text shown, in the picker's year-month-day format.
        body += "\"startTime\":\"" + startTime + "\",";
        body += "\"endTime\":\"" + endTime + "\",";
        body += "\"price\":" + price;
        EventBusHelper.getDefault().post(new PayRequestEvent("checkin_locker", lockerInfo.getId() + "", targetMember, body, price, AppConstants.PAYMENT_TYPES_ALL, "1"));

    }

    /**
     * Clears pendingRefresh before asking the server so the event posted after the reply does not
     * reload again.
     */
    private void refreshLockerInfo() {
        pendingRefresh = false;
        String body = "";
        body += "\"id\":" + lockerInfo.getId();
        runTask(handler, "checkin/club/locker/info", RequestBuilder.build(requireContext(), body));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // refreshLockerState decides the search view's visibility, which the branch below then
        // uses to expand or collapse it.
        refreshLockerState();

        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setIconified(false);
            searchView.onActionViewExpanded();
        } else {
            searchView.setIconified(true);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Logger.info("query : " + query);
                searchMember(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Logger.info("newText : " + newText);
                if (!StringUtils.isBlank(newText)) {
                    // setQuery with the name of the member in focus fires this listener as well.
                    // Skipping that exact text keeps the card list or the renew form from being
                    // replaced by search results. Blank text never searches.
                    MemberInfo focused = memberMode ? targetMember : selectedMember;
                    if (focused == null || !newText.equals(focused.getUsername())) {
                        searchMember(newText);
                    }
                }
                return false;
            }
        });

        // A free locker starts with an empty search so the member list is filled before anything
        // is typed.
        if (lockerInfo.getIsUsed() == 0)
            searchMember("");
    }

    /**
     * Flips the gender and its tag; the default avatar changes only when no image was picked.
     */
    private void toggleGender() {
        if (gender.equals("male")) {
            if (StringUtils.isBlank(localAvatarPath))
                avatarView.setImageResource(R.mipmap.ic_female);
            sexView.setImageResource(R.mipmap.ic_female_tag);
            gender = "female";
        } else {
            if (StringUtils.isBlank(localAvatarPath))
                avatarView.setImageResource(R.mipmap.ic_male);
            sexView.setImageResource(R.mipmap.ic_male_tag);
            gender = "male";
        }

    }

    /**
     * The chosen image comes back through onActivityResult with requestCode.
     */
    private void pickAvatar() {
        hideKeyboard(searchView);

        configureImagePicker();
        Intent intent = new Intent(requireActivity(), ImageGridActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Needs stsInfo and localAvatarPath, both set earlier in the chain onActivityResult, getSts,
     * parseStsInfo; avatarUrl is set only on success, so a member added before the upload finishes
     * is sent without an avatar.
     */
    private void uploadAvatar() {
        uploadPath = StringUtils.getDatePath();
        uploadPath += StringUtils.getLastPathSegment(localAvatarPath);

        Logger.info("uploadOssPath : " + uploadPath);

        OSS oss = createOssClient();
        PutObjectRequest put = new PutObjectRequest("app-file", uploadPath, localAvatarPath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress arrives off the main thread, so view changes are posted to it; a
                // dialog closed meanwhile is left alone.
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        // the dark border shrinks as the upload progresses
                        RoundingParams roundingParams = RoundingParams.fromCornersRadius(56F);
                        // The border width is 56 times the part still to send, e.g. 25 percent
                        // sent gives 56 × 0.75 = 42, and 0 when done.
                        roundingParams.setBorder(getResources().getColor(R.color.black_trans_60), 56F * (1.0F - (float) currentSize * 1.0F / (float) totalSize));
                        roundingParams.setRoundAsCircle(true);
                        avatarView.getHierarchy().setRoundingParams(roundingParams);
                    }
                });
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.debug("PutObject", "UploadSuccess");

                Logger.debug("ETag", result.getETag());
                // Only fields change here; no view is touched.
                avatarUrl = "https://static.app.example/" + uploadPath;

                Logger.info("uploadOssPath : " + uploadPath);
                Logger.info("avatar : " + avatarUrl);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failures are only logged; avatarUrl keeps its previous value.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Logger.error("ErrorCode", serviceException.getErrorCode());
                    Logger.error("RequestId", serviceException.getRequestId());
                    Logger.error("HostId", serviceException.getHostId());
                    Logger.error("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    private OSS createOssClient() {
        // Uses the temporary key, secret and token from the getSts reply; stsInfo must be set.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                stsInfo.getValue().getCredentials().getAccessKeyId(),
                stsInfo.getValue().getCredentials().getAccessKeySecret(),
                stsInfo.getValue().getCredentials().getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // The endpoint comes from the app's server configuration.
        return new OSSClient(requireContext(), MainApplication.serverUrl(AppConstants.URL_OSS_ENDPOINT), credentialProvider, conf);
    }

    /**
     * Requires a phone or email and a non-blank name, with a toast on failure; the name goes
     * through Gson so quotes and backslashes are escaped, while the validated mobile and the
     * gender are inserted as they are.
     */
    private void submitNewMember() {
        String mobile = mobileEdit.getText().toString();
        String username = nameEdit.getText().toString();
        if (!StringUtils.isPhoneOrEmail(mobile)) {
            showToast(R.string.mobile_code_error_mobile_format);
            return;
        }
        if (StringUtils.isBlank(username)) {
            showToast(R.string.user_info_nickname_empty);
            return;
        }

        String body = "";
        body += "\"username\":" + new Gson().toJson(username) + ",";
        body += "\"mobile\":\"" + mobile + "\",";
        body += "\"gender\":\"" + gender + "\"";

        if (!StringUtils.isBlank(avatarUrl)) {
            body += ",\"avatar\":\"" + avatarUrl + "\"";
        }

        runTask(handler, "user/club/member/add", RequestBuilder.build(requireContext(), body));
    }

    /**
     * Asks for the first page of up to 10 members; the key is JSON-quoted by Gson, so an empty key
     * becomes "".
     */
    private void searchMember(String key) {
        String body = "";
        body += "\"cursor\":" + 1 + ",";
        body += "\"showCount\":" + 10 + ",";
        body += "\"key\":" + new Gson().toJson(key);
        runTask(handler, "user/club/member/search", RequestBuilder.build(requireContext(), body));
    }

    /**
     * Loads the cards of the member in focus; the flag must match the member that is set, or
     * getUserId is called on null.
     */
    private void requestUserCards() {
        String targetUserId = "" + ((memberMode) ? targetMember : selectedMember).getUserId();
        String body = "";
        body += "\"categoryId\":" + 0 + ",";
        body += "\"cardType\":" + 0 + ",";
        body += "\"targetUserId\":" + targetUserId;
        runTask(handler, "card/club/card/getUserCards", RequestBuilder.build(requireContext(), body));
    }

    /**
     * A code above 0 is an error reply, as in every parse method here.
     */
    private void parseMemberList(String val) {
        if (StringUtils.isBlank(val))
            return;
        MemberInfoList reply = new Gson().fromJson(val, new TypeToken<MemberInfoList>() {
        }.getType());
        // On an error the members shown stay, and taps still read them.
        if (reply.getCode() > 0) {
            showToast(reply.getMessage());
            return;
        }
        // Rebuilds the list with a fresh add-member header above the new results.
        memberList = reply;
        searchMode = true;
        memberRecycler.setAdapter(memberAdapter);
        removeExtraViews();
        addNewMemberHeader();
        memberAdapter.setData(memberList);
    }

    /**
     * Leaves search mode so taps no longer pick members, and puts the member's header above the
     * card list.
     */
    private void parseCards(String val) {
        if (StringUtils.isBlank(val))
            return;
        cardInfoList = new Gson().fromJson(val, new TypeToken<CardInfoList>() {
        }.getType());

        if (cardInfoList.getCode() > 0) {
            showToast(cardInfoList.getMessage());
            return;
        }
        searchMode = false;
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(requireContext(), cardInfoList);
        } else {
            cardAdapter.setData(cardInfoList);
        }
        removeExtraViews();
        addSelectedMemberHeader();
        memberRecycler.setAdapter(cardAdapter);
    }

    private void parseMemberInfo(String val) {
        if (StringUtils.isBlank(val))
            return;
        MemberInfoData infoData = new Gson().fromJson(val, new TypeToken<MemberInfoData>() {
        }.getType());
        if (infoData.getCode() > 0) {
            showToast(infoData.getMessage());
            return;
        }
        // The new member becomes the focus for whichever flow is active. The member flow goes on
        // to the renew form, as for a picked member; otherwise the member's cards are loaded.
        if (memberMode) {
            targetMember = infoData.getValue();
        } else {
            selectedMember = infoData.getValue();
        }
        searchView.setQuery((memberMode ? targetMember : selectedMember).getUsername(), false);
        if (memberMode) {
            enterRenewMode();
        } else {
            requestUserCards();
        }
    }

    /**
     * Serves the borrow, back and info replies, which all return the locker; the new state is
     * announced on the bus and then redrawn.
     */
    private void parseLockerInfo(String val) {
        if (StringUtils.isBlank(val))
            return;
        LockerInfoData infoData = new Gson().fromJson(val, new TypeToken<LockerInfoData>() {
        }.getType());
        if (infoData.getCode() > 0) {
            showToast(infoData.getMessage());
            return;
        }

        lockerInfo = infoData.getValue();

        EventBusHelper.getDefault().post(new LockerBackDialogEvent(lockerInfo));

        refreshLockerState();
    }

    /**
     * The upload starts only after credentials arrive; an error reply stops the chain with a
     * toast.
     */
    private void parseStsInfo(String val) {
        if (StringUtils.isBlank(val))
            return;
        stsInfo = new Gson().fromJson(val, new TypeToken<AliyunOssStsInfo>() {
        }.getType());
        if (stsInfo.getCode() > 0) {
            showToast(stsInfo.getMessage());
            return;
        }
        uploadAvatar();
    }

    /**
     * Only the first picked image is used; an empty list does nothing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == requestCode && resultCode == ImagePickerOptions.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePickerOptions.EXTRA_RESULT_ITEMS);
            if (images.size() == 0) {
                return;
            }
            ImageItem item = images.get(0);
            Logger.info("REQUEST_CODE_CHOOSE", "imageItem : " + item.toString());

            if (StringUtils.isBlank(item.path)) {
                showToast(R.string.user_info_get_avatar_fail);
            } else {
                localAvatarPath = item.path;

                // Credentials are fetched for every new pick; the preview below is shown at once
                // from the local file while the upload goes on.
                runTask(handler, "settings/api/upload/getSts", RequestBuilder.build(requireContext(), ""));

                Uri uri = Uri.parse("file://" + item.path);
                avatarView.setImageURI(uri);

            }
        }
    }

    @Override
    public void onClick(View v) {

        // While timePicker.isShowing() holds, a click goes only to timePicker.dismiss(); the rapid-click guard
        // and the switch are skipped.
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
            return;
        }

        // Repeated clicks within CommonUtils' interval are dropped, so one tap cannot send a
        // request twice.
        if (CommonUtils.isRapidClick())
            return;

        switch (v.getId()) {
            case R.id.dialog_locker_name:
                dismiss();
                break;
            // Close has three roles: cancel in the member flow, return when the locker is in use,
            // and otherwise start a new long-term rental, reusing the selected member as target
            // when there is one.
            case R.id.dialog_locker_close:
                if (memberMode) {
                    clearTargetMember();
                } else if (lockerInfo.getIsUsed() == 1) {
                    returnLocker();
                } else {
                    renewType = 0;
                    if (selectedMember != null) {
                        targetMember = selectedMember;
                        searchView.setQuery(targetMember.getUsername(), false);
                    }
                    enterCheckinMode();
                }
                break;
            case R.id.dialog_locker_open:
                borrowLocker();
                break;
            // In the member flow this submits the form; otherwise it starts a renewal for the
            // locker's current user.
            case R.id.dialog_locker_renew:
                if (memberMode) {
                    submitRenew();
                } else {
                    targetMember = lockerInfo.getUserInfo();
                    searchView.setQuery(targetMember.getUsername(), false);
                    renewType = 1;
                    enterCheckinMode();
                }
                break;
            case R.id.member_item_sex_add:
                toggleGender();
                break;
            case R.id.member_item_iv_add:
                pickAvatar();
                break;
            case R.id.member_item_new_add:
                submitNewMember();
                break;
            // The end field sets pickingStart false so the chosen day fills endTimeView.
            case R.id.renew_add_end:
                pickingStart = false;
                timePicker.show(v);
                break;
            case R.id.card_buy_card_limit_start:
                timePicker.show(v);
                break;
            case R.id.renew_add_start:
                pickingStart = true;
                timePicker.show(v);
                break;
            default:
                break;
        }
    }

    /**
     * Routes server responses to the fragment by endpoint name. It holds the fragment weakly, so
     * pending responses do not keep it alive; responses that arrive after it is gone or closed
     * are dropped.
     * what 2 is an error toast, what 1 a success.
     */
    public static class ResponseHandler extends Handler {

        /**
         * Weak so a pending reply does not keep a closed dialog in memory.
         */
        public final WeakReference<LockerDialogFragment> fragmentRef;

        public ResponseHandler(LockerDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LockerDialogFragment fragment = fragmentRef.get();
            // Replies are handled only while the fragment is attached, since the parse methods use
            // its views and resources.
            if (fragment != null && fragment.isAdded()) {
                switch (msg.what) {
                    case 2:
                        // Falls back to the network error text when no message was given.
                        fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                        break;
                    case 1:
                        String method = msg.getData().getString("method", "");
                        String data = msg.getData().getString("data");
                        if (method.equals("user/club/member/search")) {
                            fragment.parseMemberList(data);
                        } else if (method.equals("card/club/card/getUserCards")) {
                            fragment.parseCards(data);
                        } else if (method.equals("user/club/member/add")) {
                            fragment.parseMemberInfo(data);
                        } else if (method.equals("checkin/club/locker/borrow") || method.equals("checkin/club/locker/back")) {
                            fragment.parseLockerInfo(data);
                        } else if (method.equals("checkin/club/locker/info")) {
                            fragment.parseLockerInfo(data);
                        } else if (method.equals("settings/api/upload/getSts")) {
                            fragment.parseStsInfo(data);
                        }
                        break;
                }
            }
        }
    }
}
