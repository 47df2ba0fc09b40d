/*
 * Shows a paged list of locker log entries in a side dialog, and a tap on an entry returns its
 * locker. Pages of 10 are requested through runTask with the shared handler, which routes log
 * replies to handleLogs and return replies to handleBack. pageNumber, hasMore and isLoading
 * together control load-more. A successful return is posted as LockerBackDialogEvent, and this
 * dialog also receives that event to mark the matching log as no longer in use. The EventBus
 * subscription starts in onCreateView and ends in onDestroyView.
 */
package com.melritia.admin.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.LockerInfoData;
import com.melritia.admin.domain.LockerLogInfo;
import com.melritia.admin.domain.LockerLogInfoList;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.StringUtils;
import unnamed.EventBusHelper;
import unnamed.ItemClickListener;
import unnamed.LockerBackDialogEvent;
import unnamed.LockerBackShowDialogEvent;
import unnamed.LockerLogAdapter;
import unnamed.Logger;
import unnamed.RequestBuilder;

public class LockerLogDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    /**
     * The cursor of the last page requested, starting at 1. onLoadMore increments it before each
     * request, and a failed page request steps it back.
     */
    public int pageNumber = 1;

    /**
     * Becomes false once a page with fewer than 10 entries arrives, or when a later page fails to
     * parse or reports an error.
     */
    public boolean hasMore = true;

    /**
     * Set when a further page is requested and cleared when its reply is handled or it fails.
     * Together with hasMore, it stops load-more from firing overlapping requests.
     */
    public boolean isLoading = false;

    /**
     * The page 1 reply replaces this list, and later pages add their entries to its data list.
     * Adapter positions therefore index it directly.
     */
    public LockerLogInfoList logInfoList;

    public SwipeRecyclerView recyclerView;
    public LockerLogAdapter logAdapter;

    public LockerLogDialogFragment() {
    }

    /**
     * Create a new instance of DialogFragment
     */
    public static LockerLogDialogFragment newInstance() {
        return new LockerLogDialogFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_locker_log_dialog, container, false);

        recyclerView = dialogView.findViewById(R.id.dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.useDefaultLoadMore();
        // The load-more footer calls loadMoreListener when the list is scrolled to its end.
        recyclerView.setLoadMoreListener(loadMoreListener);
        recyclerView.addItemDecoration(new DefaultItemDecoration(
                getResources().getColor(android.R.color.white), 1, StringUtils.dpToPx(requireContext(), 10.0F)));

        if (!isCompactLayout()) {
            dialogView.findViewById(R.id.close_dialog).setOnClickListener(this);
        }

        // This subscription lasts until onDestroyView.
        EventBusHelper.getInstance().register(this);

        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logAdapter = new LockerLogAdapter(requireContext(), null);
        logAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes logInfoList, the same object the adapter was given in
                // handleLogs.
                LockerLogInfo logInfo = logInfoList.getValue().getData().get(position);
                backLocker(logInfo);
            }
        });
        recyclerView.setAdapter(logAdapter);

        // The first page is requested only after the adapter exists, because handleLogs writes
        // into it.
        loadLogs();
    }

    private void backLocker(LockerLogInfo log) {
        // A long-term log that carries its locker opens the return dialog through
        // LockerBackShowDialogEvent. Every other log returns its locker at once with isRefund 0.
        // For example, lockerId 42 sends "id":42,"isRefund":0.
        if (log.getIsLongTime() == 1) {
            if (log.getLocker() != null) {
                EventBusHelper.getInstance().post(new LockerBackShowDialogEvent(log.getLocker()));
            } else {
                String condition = "\"id\":" + log.getLockerId() + ",\"isRefund\":0";
                runTask(handler, "checkin/club/locker/back", RequestBuilder.build(requireContext(), condition));
            }
        } else {
            String condition = "\"id\":" + log.getLockerId() + ",\"isRefund\":0";
            runTask(handler, "checkin/club/locker/back", RequestBuilder.build(requireContext(), condition));
        }
    }

    private void loadLogs() {
        // With pageNumber 3 the body is "cursor":3,"showCount":10. The 10 must match the
        // short-page check in handleLogs.
        String condition = "\"cursor\":" + pageNumber + ",\"showCount\":10";
        runTask(handler, "checkin/club/locker_log/logs", RequestBuilder.build(requireContext(), condition));
    }

    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A new page is asked for only when no page request is pending and the last page was
            // full.
            if (!isLoading && hasMore) {
                isLoading = true;
                pageNumber++;
                loadLogs();
            }
        }
    };

    /**
     * Uses the same weak-reference pattern as LockerFragment.LockerHandler: replies for a dialog
     * that is gone or closed are dropped, and dispatch keys on the method path.
     */
    public static class LogHandler extends Handler {
        public final WeakReference<LockerLogDialogFragment> fragmentRef;

        public LogHandler(LockerLogDialogFragment fragment) {
            fragmentRef = new WeakReference<LockerLogDialogFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LockerLogDialogFragment fragment = fragmentRef.get();
            // Replies for a dialog that has been collected or detached are dropped.
            if (fragment == null || !fragment.isAdded()) return;
            switch (msg.what) {
                case 1:
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");
                    if (method.equals("checkin/club/locker_log/logs")) {
                        fragment.handleLogs(data);
                    } else if (method.equals("checkin/club/locker/back")) {
                        fragment.handleBack(data);
                    }
                    break;
                case 2:
                    String error = msg.getData().getString("error", fragment.getString(R.string.network_error));
                    fragment.showToast(error);
                    // A further page that did not arrive is asked for again at the next load-more.
                    if (fragment.isLoading && msg.getData().getString("method", "").equals("checkin/club/locker_log/logs")) {
                        fragment.isLoading = false;
                        fragment.pageNumber--;
                        fragment.recyclerView.loadMoreFinish(false, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_dialog) {//关闭按钮
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockerBackDialogEvent event) {
        Logger.logMessage("onMessageEvent LockerBackDialogEvent... ...");
        // The returned locker's id is matched against the logs' locker ids. Only the first match is marked not
        // in use, and nothing changes when no log matches.
        int position = findLogPosition(event.getLockerInfo().getId());
        if (position >= 0) {
            // Only that one row is redrawn after its log is marked as not in use.
            logInfoList.getValue().getData().get(position).setIsUsed(0);
            logAdapter.notifyItemChanged(position);
        }
    }

    public final LogHandler handler = new LogHandler(this);

    private void handleLogs(String data) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<LockerLogInfoList>() {
        }.getType();
        // Page 1 replaces the whole list, while later pages add to it.
        if (pageNumber == 1) {
            logInfoList = gson.fromJson(data, type);
            if (logInfoList.getCode() > 0) {
                showToast(logInfoList.getMessage());
            } else {
                // Fewer than 10 entries marks the last page. For example, 7 entries set hasMore to
                // false, while exactly 10 leaves load-more open.
                if (logInfoList.getValue().getData().size() < 10) {
                    hasMore = false;
                    recyclerView.loadMoreFinish(true, false);
                } else {
                    recyclerView.loadMoreFinish(false, true);
                    hasMore = true;
                }
                isLoading = false;
                logAdapter.setLockerLogList(logInfoList);
            }
        } else {
            // A missing or failed reply, an empty page or a page under 10 entries ends paging, and
            // only a full page keeps hasMore true. For example, pages of 10 and then 4 entries
            // leave 14 entries with load-more stopped.
            hasMore = true;
            LockerLogInfoList nextPage = gson.fromJson(data, type);
            if (nextPage != null && nextPage.getCode() == 0) {
                if (nextPage.getValue().getData().size() > 0) {
                    logInfoList.getValue().getData().addAll(nextPage.getValue().getData());
                    if (nextPage.getValue().getData().size() < 10) {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            // isLoading is cleared in every branch, so load-more can fire again whenever hasMore
            // is still true.
            isLoading = false;
            recyclerView.loadMoreFinish(false, hasMore);
            logAdapter.setLockerLogList(logInfoList);
        }
    }

    private int findLogPosition(int id) {
        // A linear scan over the loaded entries that returns the first index whose lockerId equals
        // id, or -1 when none matches.
        for (int i = 0, size = logInfoList.getValue().getData().size(); i < size; i++) {
            if (logInfoList.getValue().getData().get(i).getLockerId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void handleBack(String data) {
        if (StringUtils.isBlank(data)) return;
        LockerInfoData lockerInfoData = new Gson().fromJson(data, new TypeToken<LockerInfoData>() {
        }.getType());
        if (lockerInfoData.getCode() > 0) {
            showToast(lockerInfoData.getMessage());
        } else {
            // The event carries the reply's locker value; LockerFragment and this dialog both
            // subscribe to it.
            EventBusHelper.getInstance().post(new LockerBackDialogEvent(lockerInfoData.getValue()));
        }
    }
}
