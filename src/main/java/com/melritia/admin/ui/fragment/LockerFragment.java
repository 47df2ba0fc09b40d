/*
 * Shows the lockers in a grid that can be filtered by usage, long-term rental and region, and
 * opens dialogs for a tapped locker, for the log and for a locker return. The first load fetches
 * regions and lockers once the page is visible and has a view. Each request goes through runTask
 * with the shared handler, which routes replies by method path to handleLockers or handleRegions.
 * The spinner, region tabs, refresh actions and events all change regionId, isUsed or isLongTime
 * as needed and then call loadLockers, which builds its request from those fields. EventBus
 * delivery follows visibility: it is registered while visible and dropped when hidden or when the
 * view is destroyed.
 */
package com.melritia.admin.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.LockerInfoList;
import com.melritia.admin.domain.LockerRegionInfo;
import com.melritia.admin.domain.LockerRegionInfoList;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.StringUtils;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.EventBusHelper;
import unnamed.LockerAdapter;
import unnamed.LockerBackDialogEvent;
import unnamed.LockerBackShowDialogEvent;
import unnamed.LockerFilterAdapter;
import unnamed.Logger;
import unnamed.RequestBuilder;

public class LockerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag and as the page name for the analytics start and end calls in onResume
     * and onPause.
     */
    public static String TAG = LockerFragment.class.getSimpleName();
    /**
     * 当前地区 id
     */
    public int regionId = 0;

    /**
     * 是否包含长租
     * -1 全部
     * 1 长租
     */
    public int isLongTime = -1;

    /**
     * 是否包含使用中
     * -1 全部
     * 0 未使用
     * 1 使用中
     */
    public int isUsed = -1;

    /**
     * 是否第一次加载，默认 true
     */
    public boolean isFirstLoad = true;

    /**
     * Views are looked up in onCreateView and stay null until it runs, so loadLockers and the
     * reply handlers depend on it having run first.
     */
    public SwipeRefreshLayout refreshLayout;
    public SwipeRecyclerView recycler;
    public Spinner spinner;
    public MagicIndicator magicIndicator;

    /**
     * Holds the last reply whose code was not positive; showLockerDialog indexes into it by
     * adapter position, so it is null until such a reply arrives.
     */
    public LockerInfoList lockerInfoList;

    public LockerAdapter lockerAdapter;

    public LockerFragment() {
    }

    public static LockerFragment newInstance() {
        return new LockerFragment();
    }

    /**
     * 供其他类触发储物柜列表刷新
     */
    public static void reload(LockerFragment fragment) {
        // Runs the same request as the refresh button, using whatever regionId and filters are set
        // on the fragment at that moment.
        fragment.loadLockers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locker, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recycler = view.findViewById(R.id.recycler);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // refreshListener is a field set at construction, so it is already non-null when this line
        // runs.
        refreshLayout.setOnRefreshListener(refreshListener);

        // Five columns on a pad and two elsewhere.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), DeviceUtils.isPad(requireContext()) ? 5 : 2));
        recycler.addItemDecoration(createItemDecoration());

        view.findViewById(R.id.header_refresh).setOnClickListener(this);
        view.findViewById(R.id.header_log).setOnClickListener(this);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        spinner = view.findViewById(R.id.header_spinner);

        recycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position is an adapter position and is used directly as an index into
                // lockerInfoList.
                showLockerDialog(position);
            }
        });

        // The adapter starts with no data; handleLockers gives it data when a successful reply
        // arrives.
        lockerAdapter = new LockerAdapter(getActivity(), null);
        recycler.setAdapter(lockerAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onItemSelected reads this array by selected position, so each key maps to one pair of
        // query values: all gives isUsed -1 and isLongTime -1, using gives isUsed 1, available
        // gives isUsed 0, and long gives isLongTime 1.
        String[] filter = new String[]{"all", "using", "available", "long"};
        LockerFilterAdapter filterAdapter = new LockerFilterAdapter(getActivity(), filter);
        spinner.setAdapter(filterAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 已是全部时不重复刷新
                if (filter[position].equals("all") && isLongTime == -1 && isUsed == -1) {
                    return;
                }
                if (filter[position].equals("all")) {
                    isLongTime = -1;
                    isUsed = -1;
                } else if (filter[position].equals("available")) {
                    isUsed = 0;
                    isLongTime = -1;
                } else if (filter[position].equals("using")) {
                    isUsed = 1;
                    isLongTime = -1;
                } else {
                    // Only "long" reaches this branch. Every branch resets at least one filter to
                    // -1, so the usage and long-term filters are never sent together.
                    isLongTime = 1;
                    isUsed = -1;
                }
                // The current regionId is kept, so a filter change stays within the selected
                // region tab.
                loadLockers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The pager can show the page before its view exists; the first load then waits for it.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the subscription taken in setUserVisibleHint when the view goes away.
        EventBusHelper.getInstance().unregister(this);
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh reloads with the current region and filters.
            loadLockers();
        }
    };

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The column test assumes isCompactLayout() agrees with the span count set in
                // onCreateView (5 or 2). Then position % columns == 0 marks a first-column cell,
                // which gets a 20px left gap while other cells get 10px. For example, with 2
                // columns, positions 0, 2 and 4 are first-column cells.
                if (position % (isCompactLayout() ? 5 : 2) == 0) {
                    outRect.set(20, 20, 10, 0);
                } else {
                    outRect.set(10, 20, 10, 0);
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.log(TAG, "isVisibleToUser : " + isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstLoad && getView() != null) {
                // The flag is cleared before the requests, so later visibility changes only switch
                // the EventBus subscription on and off.
                isFirstLoad = false;
                // Regions and lockers are both requested here, and handleRegions asks for lockers
                // again once the tabs are built.
                loadRegions();
                loadLockers();
            }
            // onViewCreated shows again a page the pager showed before its view existed
            if (!EventBusHelper.getInstance().isRegistered(this)) EventBusHelper.getInstance().register(this);
        } else {
            // A hidden page stops getting locker events until it is shown again.
            EventBusHelper.getInstance().unregister(this);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isRapidClick reports as too quick are ignored.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.header_refresh:
                loadLockers();
                break;
            case R.id.header_log:
                showLogDialog();
                break;
            default:
                break;
        }
    }

    private void loadLockers() {
        refreshLayout.setRefreshing(true);
        // The body is a set of JSON fields without braces, and it is passed to
        // RequestBuilder.build. Cursor 1 with showCount 999 asks for one page of up to 999
        // lockers. For example, region 3 with the "using" filter gives
        // "cursor":1,"showCount":999,"isLongTime":-1,"isUsed":1,"regionId":3.
        String condition = "\"cursor\":1,\"showCount\":999," +
                "\"isLongTime\":" + isLongTime +
                ",\"isUsed\":" + isUsed +
                ",\"regionId\":" + regionId;
        // The handler passes the reply to handleLockers only when its method key equals this same
        // path.
        runTask(handler, "checkin/club/locker/lockers", RequestBuilder.build(getActivity(), condition));
    }

    private void loadRegions() {
        // Sent with an empty condition; the handler passes the reply to handleRegions.
        runTask(handler, "checkin/club/locker_region/regions", RequestBuilder.build(getActivity(), ""));
    }

    /**
     * The handler is static and holds a WeakReference, so queued replies do not keep a finished
     * fragment alive. Replies that arrive after the fragment is gone or detached are dropped.
     */
    public static class LockerHandler extends Handler {
        public final WeakReference<LockerFragment> fragmentRef;

        public LockerHandler(LockerFragment fragment) {
            fragmentRef = new WeakReference<LockerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LockerFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) return;
            // The loading dialog is dismissed for every reply, whether it succeeds or fails.
            fragment.dismissLoadingDialog();
            // A what of 1 carries the method path and the data. A what of 2 carries an optional
            // error text, and getString falls back to the network_error string when that text is
            // absent.
            switch (msg.what) {
                case 1:
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");
                    // Replies for any other method path are ignored.
                    if (method.equals("checkin/club/locker/lockers")) {
                        fragment.handleLockers(data);
                    } else if (method.equals("checkin/club/locker_region/regions")) {
                        fragment.handleRegions(data);
                    }
                    break;
                case 2:
                    String error = msg.getData().getString("error", fragment.getString(R.string.network_error));
                    fragment.showToast(error);
                    break;
                default:
                    break;
            }
        }
    }

    private void showLockerDialog(int position) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("LockerDialogFragment");
        // Removing an earlier dialog with the same tag in the same transaction means a repeated
        // tap replaces the dialog instead of stacking a second one.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Indexes the same list that handleLockers gave the adapter.
        LockerDialogFragment dialogFragment = LockerDialogFragment.newInstance(lockerInfoList.getValue().getData().get(position));
        dialogFragment.show(ft, "LockerDialogFragment");
    }

    public final LockerHandler handler = new LockerHandler(this);

    private void handleLockers(String data) {
        // The spinner is stopped even when the reply body is blank.
        refreshLayout.setRefreshing(false);
        // A blank body leaves both the list and the adapter as they were.
        if (StringUtils.isBlank(data)) return;
        LockerInfoList reply = new Gson().fromJson(data, new TypeToken<LockerInfoList>() {
        }.getType());
        // A positive code is a server error: its message is shown and the adapter keeps its
        // previous data, which taps still read.
        if (reply.getCode() > 0) {
            showToast(reply.getMessage());
        } else {
            lockerInfoList = reply;
            lockerAdapter.setData(lockerInfoList);
            // Jumps back to the top, since a new filter or region can give a shorter list than the
            // one just scrolled.
            recycler.scrollToPosition(0);
            if (lockerInfoList.getValue().getData().size() == 0) {
                // Shows the empty-state header when nothing matches and takes it away again once
                // lockers exist.
                addEmptyHeader(recycler, true);
            } else {
                removeHeaders(recycler);
            }
        }
    }

    private void handleRegions(String data) {
        if (StringUtils.isBlank(data)) return;
        LockerRegionInfoList regionInfoList = new Gson().fromJson(data, new TypeToken<LockerRegionInfoList>() {
        }.getType());
        if (regionInfoList.getCode() > 0) {
            showToast(regionInfoList.getMessage());
        } else {
            // A locally built "all" entry is put at index 0, so tab indexes map straight into this
            // list and the first tab is the extra one.
            LockerRegionInfo allRegionInfo = new LockerRegionInfo(0, 0, requireActivity().getString(R.string.all), 0, 0, 0, 0);
            regionInfoList.getValue().getData().add(0, allRegionInfo);
            // A new navigator is built each time regions arrive, so the tabs always match the
            // latest list.
            CommonNavigator commonNavigator = new CommonNavigator(getActivity());
            commonNavigator.setAdapter(new RegionPagerAdapter(this, regionInfoList));
            magicIndicator.setNavigator(commonNavigator);
            // Lockers are reloaded after the tabs are in place, with the current regionId.
            loadLockers();
        }
    }

    private void showLogDialog() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("LockerLogDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        LockerLogDialogFragment dialogFragment = LockerLogDialogFragment.newInstance();
        dialogFragment.show(ft, "LockerLogDialogFragment");
    }

    /**
     * LockerLogDialogFragment posts this event after a successful locker return; reloading updates
     * the grid to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockerBackDialogEvent event) {
        Logger.log(TAG, "onMessageEvent LockerBackDialogEvent... ...");
        loadLockers();
    }

    /**
     * The log dialog posts this event for a long-term log that carries its locker, and a return
     * dialog for that locker opens here. Any earlier dialog with the same tag is removed first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockerBackShowDialogEvent event) {
        Logger.log(TAG, "onMessageEvent LockerBackShowDialogEvent... ...");
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("LockerBackDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        LockerBackDialogFragment dialogFragment = LockerBackDialogFragment.newInstance(event.getLockerInfo());
        dialogFragment.show(ft, "LockerBackDialogFragment");
    }
}
