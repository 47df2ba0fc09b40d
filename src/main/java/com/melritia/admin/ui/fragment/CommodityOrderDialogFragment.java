/*
 * A right-side dialog that lists the club's commodity orders ten per page, loads more as the user
 * scrolls, and lets the user ask to cancel an order. onViewCreated builds the adapter and requests
 * page 1, and reaching the end of the list calls loadMoreListener, which raises page and requests
 * again. OrderHandler routes getList replies to handleListResponse, which replaces the list for
 * page 1 and appends later pages, and routes getInfo replies to handleOrderUpdate. A cancel tap
 * posts OrderCancelDialogEvent, and an OrderCancelEvent coming back over the bus marks the
 * matching row cancelled. Bus registration spans onCreateView to onDestroyView.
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
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityOrderInfoData;
import com.melritia.admin.domain.CommodityOrderInfoList;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CommodityOrderAdapter;
import unnamed.EventBusHelper;
import unnamed.ItemClickListener;
import unnamed.Logger;
import unnamed.OrderCancelDialogEvent;
import unnamed.OrderCancelEvent;
import unnamed.RequestBuilder;
import unnamed.StringUtils;
import unnamed.TableDataRefreshEvent;

public class CommodityOrderDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    /**
     * Null until the first page arrives. Later pages are appended into its inner list, and adapter
     * positions index into that list.
     */
    public CommodityOrderInfoList orderList;

    // 订单列表
    public CommodityOrderAdapter orderAdapter;
    public SwipeRecyclerView recyclerView;
    /**
     * page is 1-based and is incremented before each load-more request, and put back when it
     * fails. loading prevents overlapping requests, and hasMore stops requests past the last page.
     */
    public int page = 1;
    public boolean hasMore = true;
    public boolean loading = false;
    /**
     * With loading already true, or no more pages, a scroll to the end does nothing. Otherwise
     * page moves, for example from 1 to 2, before the request is built.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!loading && hasMore) {
                loading = true;
                page++;
                requestOrders();
            }
        }
    };

    /**
     * Weak reference for the same reason as in the other dialogs: a late reply for a collected
     * fragment is dropped.
     */
    public static class OrderHandler extends Handler {
        public final WeakReference<CommodityOrderDialogFragment> fragmentRef;

        public OrderHandler(CommodityOrderDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final CommodityOrderDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // 1: request succeeded, 2: request failed
            switch (msg.what) {
                case 1:
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");
                    // The two endpoints share this handler and are told apart only by the method
                    // string in the message data.
                    if (method.equals("commodity/club/commodity_order/getList")) {
                        fragment.handleListResponse(data);
                    } else if (method.equals("commodity/club/commodity_order/getInfo")) {
                        fragment.handleOrderUpdate(data);
                    }
                    break;
                case 2:
                    // A failed load-more page is asked for again at the next scroll to the end.
                    if (fragment.loading) {
                        // loading is set only by load-more, so a failed first page is not rolled
                        // back. For example, a failed page 3 puts page back to 2, and
                        // loadMoreFinish(false, true) keeps the load-more footer live.
                        fragment.loading = false;
                        fragment.page--;
                        fragment.recyclerView.loadMoreFinish(false, true);
                    }
                    // The fallback text is read from the application, as the dialog may be closed by then.
                    fragment.showToast(msg.getData().getString("error", MainApplication.getAppContext().getString(R.string.network_error)));
                    break;
            }
        }
    }

    /**
     * Passed to every runTask call so both list and info replies come back through OrderHandler.
     */
    public final OrderHandler handler = new OrderHandler(this);

    public static CommodityOrderDialogFragment newInstance() {
        return new CommodityOrderDialogFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_order_dialog, container, false);

        recyclerView = view.findViewById(R.id.dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(loadMoreListener);

        // In compact layout no click listener is set on the close control here.
        if (!isCompactLayout()) {
            view.findViewById(R.id.close_dialog).setOnClickListener(this);
        }

        // Paired with the unregister in onDestroyView, so onMessageEvent only runs while this view
        // exists.
        EventBusHelper.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderAdapter = new CommodityOrderAdapter(requireContext(), null);
        // The child value is used directly as a position in orderList's inner list, and the event
        // carries that row's orderId.
        orderAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int child) {
                String cancelTip = getString(R.string.commodity_order_cancel_tip);
                EventBusHelper.getDefault().post(new OrderCancelDialogEvent(
                        cancelTip,
                        orderList.getValue().getList().get(child).getOrderId(),
                        true
                ));
            }
        });
        recyclerView.setAdapter(orderAdapter);

        // The first request goes out with page 1 and loading still false.
        requestOrders();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_dialog:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderCancelEvent orderCancelEvent) {
        Logger.debug("onMessageEvent OrderCancelEvent... ...");

        int index = findIndexByOrderId(orderCancelEvent.getOrder().getId());

        orderList.getValue().getList().get(index).setStatus("cancelled");
        orderAdapter.notifyParentChanged(index);
    }

    /**
     * A linear scan on orderId. The first match wins, and it returns -1 when no row matches.
     */
    private int findIndexByOrderId(int orderId) {
        int len = orderList.getValue().getList().size();

        for (int i = 0; i < len; i++) {
            if (orderList.getValue().getList().get(i).getOrderId() == orderId) {
                return i;
            }
        }

        return -1;
    }

    private void handleListResponse(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<CommodityOrderInfoList>() {
        }.getType();

        // Page 1 replaces the whole list. Fewer than 10 rows ends paging and shows the end footer,
        // for example 7 rows gives hasMore false. Exactly 10 rows assumes there is another page.
        if (page == 1) {
            orderList = gson.fromJson(data, type);

            if (orderList.getCode() > 0) {
                showToast(orderList.getMessage());
                return;
            }

            if (orderList.getValue().getList().size() < 10) {
                // 没有更多数据了
                hasMore = false;
                // 通知已经没有更多了
                recyclerView.loadMoreFinish(true, false);
            } else {
                // 获取了数据，并且数量有10条
                recyclerView.loadMoreFinish(false, true);
                hasMore = true;
            }
            loading = false;

            orderAdapter.setOrderList(orderList);
            // Every parent row is expanded again after each setOrderList, so its child rows show
            // open.
            for (int i = 0; i < orderAdapter.parentItemCount(); i++) {
                orderAdapter.expandParent(i);
            }
        } else {
            // A null reply, an error code or an empty page ends paging. A page of 1 to 9 rows is
            // appended and then ends paging. For example, page 2 returning 4 rows grows the list
            // by 4 and sets hasMore to false.
            hasMore = true;

            CommodityOrderInfoList tmpList = gson.fromJson(data, type);

            if (tmpList != null && tmpList.getCode() == 0 && tmpList.getValue().getList().size() > 0) {
                orderList.getValue().getList().addAll(tmpList.getValue().getList());

                // 有数据，但是小于分页数量，也代表没有下一页了
                if (tmpList.getValue().getList().size() < 10) {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }

            loading = false;
            recyclerView.loadMoreFinish(false, hasMore);

            orderAdapter.setOrderList(orderList);
            for (int i = 0; i < orderAdapter.parentItemCount(); i++) {
                orderAdapter.expandParent(i);
            }
        }
    }

    private void requestOrders() {
        // For example, page 2 gives "page":2,"limit":10. The limit must stay equal to the 10 that
        // handleListResponse uses to decide whether more pages exist.
        String data = "\"page\":" + page + ",\"limit\":" + 10;
        runTask(handler, "commodity/club/commodity_order/getList", RequestBuilder.build(requireContext(), data));
    }

    /**
     * Replaces the row whose id matches, which is getId here and not getOrderId as in
     * cancellation, and redraws it. TableDataRefreshEvent is posted even when no row matched.
     */
    private void handleOrderUpdate(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<CommodityOrderInfoData>() {
        }.getType();
        CommodityOrderInfoData infoData = gson.fromJson(data, type);

        if (infoData.getCode() > 0) {
            showToast(infoData.getMessage());
            return;
        }

        int index = findIndexById(infoData.getValue().getId());
        if (index >= 0) {
            orderList.getValue().getList().set(index, infoData.getValue());
            orderAdapter.notifyItemChanged(index);
        }

        EventBusHelper.getDefault().post(new TableDataRefreshEvent());
    }

    /**
     * A linear scan on the row id. It returns -1 when nothing matches, and the caller then skips
     * the replace.
     */
    private int findIndexById(int id) {
        int len = orderList.getValue().getList().size();

        for (int i = 0; i < len; i++) {
            if (orderList.getValue().getList().get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Requests a single order by id. The reply reaches handleOrderUpdate through OrderHandler.
     */
    private void requestOrderInfo(int id) {
        String data = "\"id\":" + id;
        runTask(handler, "commodity/club/commodity_order/getInfo", RequestBuilder.build(requireContext(), data));
    }
}
