/*
 * Drives the course reservation screen: a one-day list of scheduled courses, filtered by course
 * type and optionally by coach, next to a list of reservations for the selected course or day.
 * Each load goes through runTask with the fragment's ReserveHandler, which routes each reply by
 * its interface path to a parse method that refills an adapter and its empty header. Click
 * listeners, EventBus subscribers and the handler share the selection fields: selectedSchedule,
 * selectedMember and cancelPosition. Adding a reservation runs member search, then a result event,
 * a delayed handler message and one of two dialog fragments.
 */
package com.melritia.admin.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CourseReserveDateInfo;
import com.melritia.admin.domain.CourseReserveInfoList;
import com.melritia.admin.domain.CourseReserveMemberInfo;
import com.melritia.admin.domain.CourseReserveMemberInfoList;
import com.melritia.admin.domain.CourseScheduleInfo;
import com.melritia.admin.domain.CourseScheduleInfoList;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.RoleInfo;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CommonNavigatorAdapter;
import unnamed.CommonUtils;
import unnamed.CourseReserveAdapter;
import unnamed.TimePickerView;
import unnamed.EventBusHelper;
import unnamed.IPagerIndicator;
import unnamed.IPagerTitleView;
import unnamed.ItemClickListener;
import unnamed.Logger;
import unnamed.MemberReserveAdapter;
import unnamed.OnTimeSelectListener;
import unnamed.OrderCancelDialogEvent;
import unnamed.OrderCancelEvent;
import unnamed.PaySuccessEvent;
import unnamed.RequestBuilder;
import unnamed.ScheduleAdapter;
import unnamed.SearchCoachEvent;
import unnamed.SearchMemberEvent;
import unnamed.SearchMemberResultEvent;
import unnamed.SearchStaffResultEvent;
import unnamed.StringUtils;
import unnamed.TimePickerBuilder;

/**
 * 课程预约
 */
public class ReserveFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the log tag and as the page name passed to MobclickAgent in onResume and onPause.
     */
    public static final String TAG = ReserveFragment.class.getSimpleName();
    /**
     * Message code that ReserveHandler treats as a request to open an add-reservation dialog. It
     * is sent 300 ms after a member search result.
     */
    public static final int SHOW_DIALOG_WHAT = 1001;

    /**
     * Receives both the network replies and the delayed dialog message, and holds this fragment
     * only weakly.
     */
    public final ReserveHandler handler = new ReserveHandler(this);

    /**
     * Every assignment in this class sets startDate and endDate to the same day, in the format
     * from StringUtils.formatDateYmd, so each schedule query covers a single day.
     */
    public String startDate;
    public String endDate;
    /**
     * Index of selectedSchedule in scheduleList, or -1 when no course is picked. The two fields
     * are set and cleared together.
     */
    public int selectedPosition = -1;
    public CourseScheduleInfo selectedSchedule;   // 选中的时间表
    public MemberInfo selectedMember;             // 选中的搜索会员
    public RoleInfo selectedCoach;                // 选中的搜索教练
    public ArrayList<CourseReserveDateInfo> dates;  // 表头日期
    public TimePickerView datePicker;             // 日期选择器

    public int reserveType = 0;     // 预约类型: 0团课 1私教
    /**
     * Stays true until the first visible setUserVisibleHint call that has a view. It guards the
     * one-time setup of the navigators, the picker and the first loads.
     */
    public boolean isFirstLoad = true;
    /**
     * Flat position in memberAdapter of the row whose cancel or add button was tapped, or -1. It
     * is split with parentItemPosition and childItemPosition. It decides both how OrderCancelEvent
     * is applied and which dialog the handler opens.
     */
    public int cancelPosition = -1;

    /**
     * Last successful replies. The click listeners index into them by adapter position, so they
     * must match what the adapters currently show.
     */
    public CourseScheduleInfoList scheduleList;
    public CourseReserveInfoList reserveList;
    public CourseReserveMemberInfoList memberList;

    /**
     * reserveRecycler switches between reserveAdapter and memberAdapter, depending on which kind
     * of reply arrived last.
     */
    public CourseReserveAdapter reserveAdapter;
    public ScheduleAdapter scheduleAdapter;
    public MemberReserveAdapter memberAdapter;

    /**
     * A fresh header is inflated each time a list comes back empty. loadScheduleList removes the
     * previous ones first, so headers do not pile up.
     */
    public View scheduleEmptyHeader;
    public View memberEmptyHeader;

    public SwipeRecyclerView scheduleRecycler;
    public SwipeRecyclerView reserveRecycler;
    public SwipeRefreshLayout refreshLayout;

    public MagicIndicator courseIndicator;
    public MagicIndicator dateIndicator;

    public TextView coachView;         // 设置搜索教练
    public TextView dateView;          // 设置日期
    public TextView usernameView;      // 设置搜索用户
    public SimpleDraweeView avatarView;
    public ImageButton clearButton;    // 清除已选择会员

    /**
     * Bound only when isCompactLayout() is false and null otherwise, in which case
     * animateListLayout does nothing.
     */
    public RelativeLayout listLayout;  // 弹出的会员预约列表

    /**
     * 界面可见时的操作
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.debug(TAG, "isVisibleToUser : " + isVisibleToUser);
        // Only the first visible call with a view sets the range to today and builds the
        // navigators. Later calls only re-register for events.
        if (isVisibleToUser) {  // 界面可见时
            // The pager can show the page before its view exists; onViewCreated then shows it again.
            if (isFirstLoad && getView() != null) {
                String today = StringUtils.formatDateYmd(new Date());
                startDate = today;
                endDate = today;

                // When isCompactLayout() is true, the header gets a week of dates from
                // getWeekDates. Otherwise it gets three days from getThreeDayDates. Both are built
                // from today.
                dates = isCompactLayout() ? StringUtils.getWeekDates(today) : StringUtils.getThreeDayDates(today);

                setupTypeNavigator();
                isFirstLoad = false;
                // Loaded after the navigators exist. In the compact layout the reservations load
                // at once as well.
                loadScheduleList();

                if (isCompactLayout()) {
                    loadReserveList();
                }
            }

            // Checked first because the hint can become true more than once, from the pager and
            // again from onViewCreated.
            if (!EventBusHelper.getDefault().isRegistered(this)) EventBusHelper.getDefault().register(this);
        } else {
            // While hidden, the page receives no search, payment or cancel events. onDestroyView
            // unregisters as well.
            EventBusHelper.getDefault().unregister(this);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The controls bound here depend on the layout. The refresh button exists only when
        // isCompactLayout() is true; the close button and the sliding list exist only when it is
        // false.
        View rootView = inflater.inflate(R.layout.fragment_reserve, container, false);

        scheduleRecycler = rootView.findViewById(R.id.recycler);
        reserveRecycler = rootView.findViewById(R.id.reserve_recycler);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        courseIndicator = rootView.findViewById(R.id.course_magic_indicator);
        dateIndicator = rootView.findViewById(R.id.magic_indicator);
        coachView = rootView.findViewById(R.id.header_coach);
        dateView = rootView.findViewById(R.id.header_date);
        usernameView = rootView.findViewById(R.id.username);
        avatarView = rootView.findViewById(R.id.username_iv);
        clearButton = rootView.findViewById(R.id.username_del);

        coachView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        rootView.findViewById(R.id.member_head_rl).setOnClickListener(this);
        if (isCompactLayout()) {
            rootView.findViewById(R.id.header_refresh).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.reserve_list_close).setOnClickListener(this);
            listLayout = rootView.findViewById(R.id.reserve_list_rl);
        }

        scheduleRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        reserveRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull to refresh reloads only the schedule list, and handleScheduleResponse stops the
        // spinner.
        refreshLayout.setOnRefreshListener(onRefreshListener);

        // A tap either selects the course or, when select leaves getSelectedPosition at -1, clears
        // the selection. A picked group course loads its members; a private course loads its
        // reservations by batchId.
        scheduleRecycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 单选
                scheduleAdapter.select(position);

                if (scheduleAdapter.getSelectedPosition() > -1) {
                    // The adapter position indexes straight into the last schedule reply.
                    selectedSchedule = scheduleList.getValue().getList().get(position);
                    selectedPosition = position;
                    if (reserveType == 0) {
                        loadMembersBySchedule();    // 团课： 加载预约对应的会员
                    } else {
                        loadReserveList();          // 私教：加载预约列表
                    }
                } else {
                    selectedSchedule = null;
                    selectedPosition = -1;
                }

                // Every tap drops any previously chosen member, and the prompt switches to the
                // text for a selected or unselected course.
                resetMemberSearch();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapters start without data, and each reply handler fills in one of them.
        scheduleAdapter = new ScheduleAdapter(requireContext(), null);
        scheduleRecycler.setAdapter(scheduleAdapter);

        reserveAdapter = new CourseReserveAdapter(requireContext(), null);
        reserveAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {   // 撤销课程预约
                // Builds a JSON member without braces, such as "targetId":12 for a target id of
                // 12. It is posted with the order id and the cancel tip. This listener leaves
                // cancelPosition alone, so the later OrderCancelEvent reloads the list instead of
                // patching a row.
                String canceledCourse = "\"targetId\":" + reserveList.getValue().get(position).getTargetId();

                EventBusHelper.getDefault().post(new OrderCancelDialogEvent(
                        getString(R.string.reserve_cancel_tip),
                        reserveList.getValue().get(position).getOrderId(),
                        true,
                        canceledCourse)
                );
            }
        });

        memberAdapter = new MemberReserveAdapter(requireContext(), null);

        // 取消会员课程预约
        memberAdapter.setOnCancelClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Recorded so that the OrderCancelEvent that follows marks just this child row as
                // canceled, without reloading the list.
                cancelPosition = position;

                int parent = memberAdapter.parentItemPosition(position);
                int child = memberAdapter.childItemPosition(position);
                // The flat position is split into a member (parent) index and a reservation
                // (child) index inside that member's reserve list.
                String canceledCourse = "\"targetId\":" + memberList.getValue().getList().get(parent).getReserveList().get(child).getTargetId();

                EventBusHelper.getDefault().post(new OrderCancelDialogEvent(
                        getString(R.string.reserve_cancel_tip),
                        memberList.getValue().getList().get(parent).getReserveList().get(child).getOrderId(),
                        true,
                        canceledCourse)
                );
            }
        });

        // 会员取消课程预约后重新添加预约
        memberAdapter.setOnAddClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {   // 添加预约
                // Setting cancelPosition before the search makes the later handler message open
                // ReserveAddNewDialogFragment for this member row instead of the plain add dialog.
                cancelPosition = position;

                EventBusHelper.getDefault().post(new SearchMemberEvent());
            }
        });
        // The member list is the first adapter shown; the reply handlers swap adapters later.
        reserveRecycler.setAdapter(memberAdapter);

        // The views and adapters now exist, so replaying the hint runs the first-load setup if the
        // page is already visible.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing; onPause ends it under the same tag.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops events from reaching subscriber methods that update the destroyed views.
        EventBusHelper.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // 禁止在PickerView显示时触发其他事件
        if (datePicker != null && datePicker.isShowing()) {
            // The tap only closes the open picker and does nothing else.
            datePicker.dismiss();
            return;
        }

        // Repeated taps inside the window of CommonUtils.isRapidClick are dropped.
        if (CommonUtils.isRapidClick()) return;

        switch (v.getId()) {
            case R.id.member_head_rl:   // 搜索要添加预约的会员
                // Member search runs only with a course picked. Without one, the prompt shows
                // search_member_reserve_no and the tap does nothing.
                if (selectedSchedule != null) {
                    EventBusHelper.getDefault().post(new SearchMemberEvent());
                }
                break;
            case R.id.username_del: // 清除已选中的会员
                resetMemberSearch();
                break;
            case R.id.header_date:      // 选择日期
                // datePicker is built in setupTypeNavigator during the first load.
                datePicker.show(v);
                break;
            case R.id.header_coach:     // 选择发布课程的教练
                // The coach header works as a toggle. With a coach set, a tap clears it and
                // reloads. Otherwise it posts a coach search, and the resulting
                // SearchStaffResultEvent sets the filter.
                if (selectedCoach != null) {
                    clearSelectedCoach();
                } else {
                    EventBusHelper.getDefault().post(new SearchCoachEvent(1));   // 搜索并选择教练
                }
                break;
            case R.id.header_refresh:   // 刷新课程列表
                loadScheduleList();
                break;
            case R.id.reserve_list_close:   // 关闭会员预约列表
                animateListLayout(false);
                break;
        }
    }

    /**
     * Start ReserveAddDialogFragment
     */
    private void showAddDialog() {

        // A dialog left under the same tag is removed in the same transaction. The transaction
        // goes on the back stack so Back closes the dialog.
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();

        // Remove previous dialog
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("ReserveAddDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        final DialogFragment dialogFragment = ReserveAddDialogFragment.newInstance(selectedSchedule, selectedMember, reserveType);
        dialogFragment.show(ft, "ReserveAddDialogFragment");

    }

    /**
     * Start ReserveAddNewDialogFragment
     */
    private void showAddNewDialog() {
        Logger.debug(TAG, "cancelReservePosition : " + cancelPosition);

        // Only the parent row of cancelPosition is used, so the re-add dialog works from the
        // member's whole entry rather than from the single reservation.
        CourseReserveMemberInfo reserve = memberList.getValue().getList().get(memberAdapter.parentItemPosition(cancelPosition));

        // Cleared before the dialog opens so the next member search falls back to the plain add
        // dialog.
        cancelPosition = -1;

        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        // Remove previous dialog
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("ReserveAddNewDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        final DialogFragment dialogFragment = ReserveAddNewDialogFragment.newInstance(reserve, selectedMember);
        dialogFragment.show(ft, "ReserveAddNewDialogFragment");

    }

    /**
     * 设置搜索用户完成后（用于添加课程预约）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchMemberResultEvent event) {
        Logger.debug(TAG, "onMessageEvent SearchMemberResultEvent... ...");

        // Fills the member header from the search result, using the search icon when the avatar is
        // blank. It then asks the handler to open a dialog 300 ms later.
        selectedMember = event.getMember();
        usernameView.setText(selectedMember.getUsername());
        clearButton.setVisibility(View.VISIBLE);
        if (StringUtils.isBlank(selectedMember.getAvatar())) {
            avatarView.setImageResource(R.mipmap.ic_search);
        } else {
            avatarView.setImageURI(Uri.parse(selectedMember.getAvatar()));
        }

        // ReserveHandler opens the re-add dialog when cancelPosition is set and the plain add
        // dialog otherwise.
        handler.sendEmptyMessageDelayed(SHOW_DIALOG_WHAT, 300);
    }

    /**
     * 设置搜索教练完成后（用于搜索排课）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchStaffResultEvent event) {
        Logger.debug("onMessageEvent SearchStaffResultEvent... ...");
        // Sets the coach filter and shows a delete icon so the next tap on the header clears it.
        // loadScheduleList then adds this coach's userId to the query.
        selectedCoach = event.getStaff();
        coachView.setText(selectedCoach.getUsername());
        coachView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_delete_circle, 0);

        loadScheduleList();
    }

    /**
     * 课程预约支付成功后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.debug("onMessageEvent PaySuccessEvent... ...");
        // Only group_course and pt_course orders refresh this page; other target types are
        // ignored.
        if (event.getOrder().getTargetType().equals("group_course") || event.getOrder().getTargetType().equals("pt_course")) {
            resetMemberSearch();
            // A selected group course reloads its members. Otherwise, including for any private
            // course, the reservations reload.
            if (reserveType == 0 && selectedSchedule != null) {
                loadMembersBySchedule(); // 团课需要重新加载会员列表信息
            } else {
                loadReserveList();
            }

            // The count is raised locally, because reloading the schedule would clear the
            // selection. For example, a course showing 4 reserved becomes 5, and only that row is
            // redrawn, with payload 1.
            if (selectedPosition > -1) {
                CourseScheduleInfo schedule = scheduleList.getValue().getList().get(selectedPosition);
                schedule.setReservedStudentNum(selectedSchedule.getReservedStudentNum() + 1);
                scheduleAdapter.notifyItemChanged(selectedPosition, 1);
            }
        }
    }

    /**
     * 取消预约
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderCancelEvent event) {
        Logger.debug("onMessageEvent OrderCancelEvent... ...");

        // With no row recorded, the list is reloaded, the same way as after a payment.
        if (cancelPosition < 0) {
            if (reserveType == 0 && selectedSchedule != null) {
                loadMembersBySchedule(); // 团课需要重新加载会员列表信息
            } else {
                loadReserveList();
            }
        } else {
            // A cancel from a member row is applied in place. The child reservation's status
            // becomes "canceled", only that child is redrawn, and the marker resets to -1.
            int parent = memberAdapter.parentItemPosition(cancelPosition);
            int child = memberAdapter.childItemPosition(cancelPosition);

            memberList.getValue().getList().get(parent).getReserveList().get(child).setStatus("canceled");
            memberAdapter.notifyChildChanged(parent, child);    // 更新已经取消的预约状态
            cancelPosition = -1;
        }
    }

    /**
     * 加载排课列表
     */
    private void loadScheduleList() {
        // Shows the pull-to-refresh spinner as the progress cue; handleScheduleResponse turns it
        // off.
        refreshLayout.setRefreshing(true);

        // Both empty headers are removed before the query, so a later empty reply adds one fresh
        // header.
        scheduleRecycler.removeHeaderView(scheduleEmptyHeader);
        reserveRecycler.removeHeaderView(memberEmptyHeader);

        // For example, with both dates set to day D and a coach whose userId is 7, the body is
        // "page":1,"limit":99,"startDate":"D","endDate":"D","coachId":7. Only the first page of up
        // to 99 courses is requested.
        String params = "\"page\":1,\"limit\":99,\"startDate\":\"" + startDate + "\",\"endDate\":\"" + endDate + "\"";
        if (selectedCoach != null) params += ",\"coachId\":" + selectedCoach.getUserId();

        // reserveType 0 queries the schedule list and 1 queries the timetable. ReserveHandler
        // sends the replies from both paths to handleScheduleResponse.
        String interfaceUrl = reserveType == 0 ?
                "club/club/club_course_schedule/getList" :
                "club/club/club_course_timetable/getList";
        runTask(handler, interfaceUrl, RequestBuilder.build(getActivity(), params));
    }

    /**
     * 获取开始日期在表头日期中的位置
     */
    private int findSelectedDateIndex() {
        // A blank startDate falls back to today so the header can still find a match.
        String sDate =  StringUtils.isBlank(startDate) ? StringUtils.formatDateYmd(new Date()) : startDate;

        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).getDate().equals(sDate)) {
                return i;
            }
        }

        // When no header date matches, the first title is selected.
        return 0;
    }

    /**
     * 设置日期选择器
     */
    private void setupDateNavigator() {
        // Rebuilt whenever dates changes, on the first load or from the date picker, so the titles
        // match the new list.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode divides the width among the titles.
        commonNavigator.setAdjustMode(true);    // 设置选项填充模式
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dates.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(getActivity());
                titleView.setContentView(R.layout.ui_pager_title_date_layout);
                final LinearLayout linearLayout = titleView.findViewById(R.id.iv_fl);
                final TextView dayText = titleView.findViewById(R.id.iv_date);
                final TextView weekText = titleView.findViewById(R.id.iv_week);
                dayText.setText(dates.get(position).getDateDay());
                weekText.setText(dates.get(position).getWeek());

                // 切换效果
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        linearLayout.setBackgroundResource(android.R.color.white);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        linearLayout.setBackgroundResource(R.color.color_gray_main_f2);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A day tap selects that title and narrows the range to that one day
                        // before reloading. The compact layout also reloads the reservations.
                        dateIndicator.onPageSelected(position);
                        startDate = dates.get(position).getDate();
                        endDate = startDate;
                        loadScheduleList();

                        if (isCompactLayout()) {
                            loadReserveList();
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator bar is drawn. The selection shows only through
                // the title background.
                return null;
            }
        });
        dateIndicator.setNavigator(commonNavigator);
        // Highlights the title that matches startDate, or the first title if none matches.
        dateIndicator.onPageSelected(findSelectedDateIndex());
    }

    /**
     * 重置选中会员信息
     */
    private void resetMemberSearch() {
        clearSelectedMember();

        // The prompt text depends on whether a course is selected, since member search is allowed
        // only then.
        if (selectedSchedule != null) {
            usernameView.setText(R.string.search_member_reserve);
        } else {
            usernameView.setText(R.string.search_member_reserve_no);
        }
    }

    /**
     * 设置日期选择器
     */
    private void setupDatePicker() {
        // The picker opens on today and is limited to dates from now up to ten years ahead. For
        // example, from a day in year Y, the last selectable day is the same day in year Y+10.
        Calendar selectedDate = Calendar.getInstance();
        Calendar rangeStart = Calendar.getInstance();
        Calendar rangeEnd = Calendar.getInstance();

        selectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        rangeEnd.set(selectedDate.get(Calendar.YEAR) + 10, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        datePicker = new TimePickerBuilder(requireContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A picked date narrows the range to that day, rebuilds the header dates and
                // navigator, and reloads the schedules. Unlike a header tap, it does not reload
                // the reservations.
                String result = StringUtils.formatDateYmd(date);
                dateView.setText(result);

                endDate = result;
                startDate = endDate;
                dates = isCompactLayout() ? StringUtils.getWeekDates(result) : StringUtils.getThreeDayDates(result);
                setupDateNavigator();
                loadScheduleList();
            }
        })
            .setType(new boolean[]{true, true, true, false, false, false})
            .setCyclic(true)
            .setDate(selectedDate)
            .setRangeDate(rangeStart, rangeEnd)
            .build();

        Dialog dialog = datePicker.getDialog();
        if (dialog != null) {
            // When isCompactLayout() is true, the picker is a 600 dp panel at the bottom end;
            // otherwise it spans the full width. The window gets the same gravity and a slide
            // animation.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                isCompactLayout() ? StringUtils.dpToPx(requireContext(), 600.0f) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
            params.rightMargin = 0;
            datePicker.getDialogContainerLayout().setLayoutParams(params);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM | Gravity.END);
            }
        }
    }

    /**
     * 设置课程类型选择器
     */
    private void setupTypeNavigator() {
        // Position 0 is the group title and 1 is the private title, so the tapped position is
        // stored directly as reserveType.
        final String[] pagerItems = {getString(R.string.reserve_type_group), getString(R.string.reserve_type_pt)};
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerItems.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(getActivity());
                titleView.setContentView(R.layout.ui_pager_title_layout);
                final TextView textView = titleView.findViewById(R.id.iv_item);
                textView.setText(pagerItems[position]);

                // 切换效果
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        textView.setTextColor(requireActivity().getResources().getColor(R.color.black_main));
                        textView.setBackgroundResource(android.R.color.white);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        textView.setTextColor(requireActivity().getResources().getColor(R.color.colorPrimary));
                        textView.setBackgroundResource(R.color.table_color_blue_bg);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        courseIndicator.onPageSelected(position);

                        reserveType = position;

                        // Changing the type only reloads the schedules, from the other endpoint.
                        // The old selection is cleared when that reply arrives.
                        loadScheduleList();
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        courseIndicator.setNavigator(commonNavigator);

        // Runs last because the date navigator reads dates, which setUserVisibleHint assigns
        // before calling here. The picker is built once, on the first load.
        setupDateNavigator();
        setupDatePicker();
    }

    /**
     * 添加排课列表空数据头部视图
     */
    private void showScheduleEmptyHeader() {
        // Shows empty_date_mini with its image. loadScheduleList removes this header before the
        // next load.
        scheduleEmptyHeader = getLayoutInflater().inflate(R.layout.ui_empty_header, scheduleRecycler, false);
        TextView textView = scheduleEmptyHeader.findViewById(R.id.empty_tv);
        textView.setText(R.string.empty_date_mini);
        scheduleEmptyHeader.findViewById(R.id.empty_iv).setVisibility(View.VISIBLE);

        scheduleRecycler.addHeaderView(scheduleEmptyHeader);
    }

    /**
     * 添加预约列表空数据头部视图
     */
    private void showMemberEmptyHeader() {
        // The reservation empty header shows empty_date without an image.
        memberEmptyHeader = getLayoutInflater().inflate(R.layout.ui_empty_header, scheduleRecycler, false);
        TextView textView = memberEmptyHeader.findViewById(R.id.empty_tv);
        textView.setText(R.string.empty_date);
        memberEmptyHeader.findViewById(R.id.empty_iv).setVisibility(View.GONE);

        reserveRecycler.addHeaderView(memberEmptyHeader);
    }

    /**
     * 选中的课程加载对应的预约
     */
    private void loadReserveList() {
        // Shows the loading dialog, which ReserveHandler dismisses on any message.
        showLoadingDialog();

        String params;

        // Three query shapes. With no schedule, the list loads by date. For a group course it
        // loads by id, and for a private course by batchId. Both use the schedule's date through
        // StringUtils.formatDate.
        if (selectedSchedule == null) { // 未选中课程时按日期加载
            params = "\"date\":\"" + startDate + "\"";
        } else if (reserveType == 0) {  // 加载团课已预约会员列表
            params = "\"type\":\"group_course\",\"id\":" + selectedSchedule.getId() + ",\"date\":\"" + StringUtils.formatDate(selectedSchedule.getDate()) + "\"";
        } else {                        // 加载私教课程预约
            params = "\"type\":\"pt_course\",\"batchId\":" + selectedSchedule.getId() + ",\"date\":\"" + StringUtils.formatDate(selectedSchedule.getDate()) + "\"";
        }

        // The reply comes back under this path, which ReserveHandler passes to
        // handleMemberReserveResponse.
        runTask(handler, "club/club/club_course_schedule/getReserveList", RequestBuilder.build(getActivity(), params));
    }

    /**
     * 选中团课后，加载课程对应的会员信息
     */
    private void loadMembersBySchedule() {
        showLoadingDialog();

        // Only the schedule id is sent. ReserveHandler passes the reply to
        // handleReserveListResponse.
        String params = "\"id\":" + selectedSchedule.getId();
        runTask(handler, "club/club/club_user_reserve/getListBySchedule", RequestBuilder.build(getActivity(), params));

    }

    /**
     * 清除选择的会员信息
     */
    private void clearSelectedMember() {
        // Clears only the member and its header controls; resetMemberSearch sets the prompt text.
        selectedMember = null;

        clearButton.setVisibility(View.GONE);
        avatarView.setImageResource(R.mipmap.ic_search);
    }

    /**
     * 清除选择的教练信息
     */
    private void clearSelectedCoach() {
        // Removes the delete icon, restores the prompt and reloads the schedules without the
        // coachId filter.
        selectedCoach = null;
        coachView.setText(R.string.reserve_search_coach);
        coachView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        loadScheduleList();
    }

    /**
     * 显示课程对应的预约列表
     * @param response 服务器返回数据
     */
    private void handleReserveListResponse(String response) {
        // The loading dialog is dismissed first, so a blank or failed reply does not leave it on
        // screen.
        dismissLoadingDialog();

        // A blank reply is dropped with no message and no change to the lists.
        if (StringUtils.isBlank(response)) return;
        Gson gson = new Gson();
        CourseReserveInfoList reply = gson.fromJson(response, new TypeToken<CourseReserveInfoList>() {}.getType());

        // A positive code means an error, shown as a toast, and the current list stays.
        if (reply.getCode() > 0) {
            showToast(reply.getMessage());
        } else {
            reserveList = reply;
            // Slides the list panel in (this does nothing in the compact layout), then puts
            // reserveAdapter with the new data on the recycler.
            animateListLayout(true);
            reserveAdapter.setReserveList(reserveList);
            reserveRecycler.setAdapter(reserveAdapter);
            reserveRecycler.scrollToPosition(0);

            // An empty reply adds the empty header; otherwise any old header is removed.
            if (reserveList.getValue().size() == 0) {
                showMemberEmptyHeader();
            } else {
                reserveRecycler.removeHeaderView(memberEmptyHeader);
            }
        }
    }

    /**
     * 显示会员对应的预约课程
     * @param response 服务器返回数据
     */
    private void handleMemberReserveResponse(String response) {
        // Parses the reply into member entries, each with its own reserve list, and shows them
        // through memberAdapter.
        dismissLoadingDialog();

        if (StringUtils.isBlank(response)) return;
        Gson gson = new Gson();
        CourseReserveMemberInfoList reply = gson.fromJson(response, new TypeToken<CourseReserveMemberInfoList>() {}.getType());

        if (reply.getCode() > 0) {
            showToast(reply.getMessage());
        } else {
            memberList = reply;
            animateListLayout(true);
            memberAdapter.setData(memberList);
            reserveRecycler.setAdapter(memberAdapter);

            // Every member is expanded so all reservations show without a tap.
            for (int i = 0; i < memberAdapter.parentItemCount(); i++) {
                memberAdapter.expandParent(i);
            }

            reserveRecycler.scrollToPosition(0);

            if (memberList.getValue().getList().size() == 0) {
                showMemberEmptyHeader();
            } else {
                reserveRecycler.removeHeaderView(memberEmptyHeader);
            }
        }
    }

    /**
     * 处理排课列表数据
     * @param response 服务器返回数据
     */
    private void handleScheduleResponse(String response) {
        // Stops the spinner before any early return, so a blank or failed reply still ends the
        // refresh.
        refreshLayout.setRefreshing(false);

        if (StringUtils.isBlank(response)) return;
        Gson gson = new Gson();
        CourseScheduleInfoList reply = gson.fromJson(response, new TypeToken<CourseScheduleInfoList>() {}.getType());

        if (reply.getCode() > 0) {
            showToast(reply.getMessage());
        } else {
            scheduleList = reply;
            scheduleAdapter.setData(scheduleList);
            // setData clears the highlight, so the selection goes with the old list
            selectedSchedule = null;
            selectedPosition = -1;
            resetMemberSearch();
            scheduleRecycler.scrollToPosition(0);

            if (scheduleList.getValue().getList().size() == 0) {
                showScheduleEmptyHeader();
            } else {
                scheduleRecycler.removeHeaderView(scheduleEmptyHeader);
            }
        }
    }

    /**
     * 显示或隐藏会员预约列表的动画
     * @param isShow 是否显示
     */
    private void animateListLayout(boolean isShow) {
        // listLayout exists only when isCompactLayout() is false.
        final RelativeLayout view = listLayout;
        if (view == null) return; // 布局中没有该列表时不动作

        // Shows the panel when asked or when it is gone. With isShow false, a hidden panel slides
        // in and a visible one slides out.
        if (view.getVisibility() == View.GONE || isShow) {
            final Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_bottom_in);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        } else {
            final Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_bottom_out);

            this.listLayout.startAnimation(animation);
            // The panel is set to gone only when the slide-out ends, so it stays visible during
            // the animation.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 刷新课程列表回调
     */
    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Pull to refresh reloads the schedules and keeps the current date, type and coach.
        @Override
        public void onRefresh() {
            loadScheduleList();
        }
    };

    /**
     * 消息处理器
     */
    public static class ReserveHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while replies or the delayed dialog
         * message are still queued.
         */
        public final WeakReference<ReserveFragment> fragmentRef;

        public ReserveHandler(ReserveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReserveFragment fragment = fragmentRef.get();
            // Messages for a collected or detached fragment are dropped.
            if (fragment != null && fragment.isAdded()) {
                // Every message dismisses the loading dialog, including the dialog request.
                fragment.dismissLoadingDialog();

                switch (msg.what) {
                    // A what of 1 is a reply. Its bundle holds the request path under method and
                    // the body under data. The path picks the parser, and unknown paths are
                    // ignored.
                    case 1:
                        Bundle bundle = msg.getData();
                        String method = bundle.getString("method", "");
                        String data = bundle.getString("data");
                        if (method.equals("club/club/club_course_schedule/getList") ||
                                method.equals("club/club/club_course_timetable/getList")) {
                            fragment.handleScheduleResponse(data);      // 排课列表
                        } else if (method.equals("club/club/club_course_schedule/getReserveList")) {
                            fragment.handleMemberReserveResponse(data); // 会员预约
                        } else if (method.equals("club/club/club_user_reserve/getListBySchedule")) {
                            fragment.handleReserveListResponse(data);   // 课程对应的预约
                        }
                        break;
                    // A what of 2 is a failure, shown with its error text or the network_error
                    // string.
                    case 2:
                        fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                        break;
                    case SHOW_DIALOG_WHAT:  // 搜索用户后打开添加预约页面
                        // A set cancelPosition means the search was started from a member row's
                        // add button.
                        if (fragment.cancelPosition > -1) {
                            fragment.showAddNewDialog();    // 重新添加预约
                        } else {
                            fragment.showAddDialog();       // 普通添加预约
                        }
                        break;
                }
            }
        }
    }

    /**
     * Creates the fragment with no arguments; its setup runs once the page becomes visible.
     */
    public static ReserveFragment newInstance() {
        return new ReserveFragment();
    }
}
