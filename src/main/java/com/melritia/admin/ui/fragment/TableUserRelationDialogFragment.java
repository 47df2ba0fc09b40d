/*
 * Shows a paged list of table-user relation codes in a right-side dialog, filtered by a status
 * spinner, and opens a detail dialog for a tapped row. Picking a status resets to page one and
 * requests it. Scrolling to the end raises cursor and asks for the next page, with loading and
 * hasMore deciding whether a request may go out. Each page request gets a fresh MessageHandler
 * stored in pageHandler, and a reply reaches parseRelations only through the current one.
 * parseRelations replaces codeInfoList on page one and appends to it on later pages, and tap
 * positions index into that list.
 */
package com.melritia.admin.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CardInfo;
import com.melritia.admin.domain.TableUserRelationCodeInfo;
import com.melritia.admin.domain.TableUserRelationCodeInfoList;
import com.melritia.admin.domain.TableUserRelationInfo;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.OrderCancelEvent;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;
import unnamed.RelationCodeAdapter;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

public class TableUserRelationDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {
    public Spinner statusSpinner;
    public SwipeRecyclerView recyclerView;
    public RelationCodeAdapter adapter;
    public TableUserRelationCodeInfoList codeInfoList;
    /**
     * One-based page number sent as "cursor"; while it is 1, parseRelations replaces the list
     * rather than appending to it.
     */
    public int cursor = 1;
    /**
     * Server status filter chosen in the spinner; the empty string is sent for the "all" entry at
     * position 0.
     */
    public String status = "";
    /**
     * hasMore and loading together gate onLoadMore: a next page is asked for only when none is in
     * flight and the last page came back full.
     */
    public boolean hasMore = true;
    public boolean loading = false;
    /**
     * Shared handler for single requests such as the info request; it is never replaced, so its
     * replies skip the pageHandler check.
     */
    public final TableUserRelationDialogFragment.MessageHandler handler = new TableUserRelationDialogFragment.MessageHandler(this);
    /**
     * A handler of its own for each page request; a reply that comes through an older one answers
     * an earlier filter or page and is dropped.
     */
    public TableUserRelationDialogFragment.MessageHandler pageHandler;
    /**
     * loading is set before cursor is raised, so a second end-of-list callback before the reply
     * cannot ask for the same page twice; parseRelations or a failed later page clears it again.
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!loading) {
                if (hasMore) {
                    loading = true;
                    cursor++;
                    requestRelations();
                }
            }
        }
    };

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // position indexes the data list inside codeInfoList, the same list the adapter shows,
            // so this relies on a parsed first page having set codeInfoList.
            TableUserRelationCodeInfo tableUserRelationCodeInfo = codeInfoList.getValue().getData().get(position);
            Logger.log("tableUserRelationCodeInfo : " + tableUserRelationCodeInfo.toString());
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // A detail dialog still under this tag is removed in the same transaction, so only one
            // is shown; the back stack entry lets Back close it.
            Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TableUserRelationDetailDialogFragment");
            if (prev != null) {
                transaction.remove(prev);
            }
            transaction.addToBackStack(null);

            TableUserRelationDetailDialogFragment.newInstance(tableUserRelationCodeInfo.getTableId(),tableUserRelationCodeInfo,tableUserRelationCodeInfo.getCode()).show(transaction, "TableUserRelationDetailDialogFragment");
        }
    };

    /**
     * Holds the fragment only weakly, so a pending reply does not keep a closed dialog alive. A
     * what of 1 carries "method" and "data" strings in its bundle; a what of 2 carries an optional
     * "error" text, with the network error string used when none is given.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<TableUserRelationDialogFragment> fragmentRef;

        public MessageHandler(TableUserRelationDialogFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            TableUserRelationDialogFragment fragment = fragmentRef.get();
            // A reply for a dialog closed meanwhile is dropped too, as its context is gone.
            if (fragment != null && fragment.isAdded()) {
                switch (msg.what) {
                    case 1: {
                        String method = msg.getData().getString("method", "");
                        String data = msg.getData().getString("data");
                        // Only relation-list replies are acted on, and only when they arrive
                        // through the current pageHandler.
                        if (method.equals("table/club/table_relation/relations")) {
                            if (this == fragment.pageHandler) {
                                fragment.parseRelations(data);
                            }
                        }else if (method.equals("table/club/table_relation/info")) {
                        }else if (method.equals("table/club/table/close")) {
                        }
                        break;
                    }
                    case 2: {
                        // A further page that failed is taken back, so the next scroll to the end
                        // asks for it again.
                        if (this == fragment.pageHandler && fragment.cursor > 1) {
                            fragment.cursor--;
                            fragment.loading = false;
                            // Marks the footer as finished with more still to load, so scrolling
                            // can trigger the retry.
                            fragment.recyclerView.loadMoreFinish(false, true);
                        }
                        fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                        break;
                    }
                }
            }
        }
    }


    public static TableUserRelationDialogFragment newInstance() {
        return new TableUserRelationDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_relation_dialog, container, false);
        statusSpinner = view.findViewById(R.id.status_sp);
        recyclerView = view.findViewById(R.id.dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(loadMoreListener);
        recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(android.R.color.white), 1, StringUtils.dpToPx(requireContext(), 10.0F)));
        recyclerView.setOnItemClickListener(itemClickListener);
        if(!isCompactLayout()){
            view.findViewById(R.id.close_dialog).setOnClickListener(this);
        }
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to server status strings in the same order as statusLabels in
                // onViewCreated; the two lists must be changed together. The spinner also reports
                // its initial selection once the adapter is set, and that is where the first page
                // is requested.
                switch (position) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "closed";
                        break;
                    case 2:
                        status = "reserve";
                        break;
                    case 3:
                        status = "reserve_canceled";
                        break;
                    case 4:
                        status = "reserve_using";
                        break;
                    case 5:
                        status = "using";
                        break;
                    case 6:
                        status = "refunded";
                        break;
                    case 7:
                        status = "paid";
                        break;
                }
                // Reset to the first page so the parse replaces rows from the previous filter
                // instead of appending. No further page is asked for until this first one is in.
                cursor = 1;
                hasMore = false;
                requestRelations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Registered here and unregistered in onDestroyView, so pay and cancel events are handled
        // only while the view exists.
        EventBusHelper.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.log("onMessageEvent PaySuccessEvent... ...");
        // The order's target id is turned into an int and sent as an info request through the
        // shared handler, not pageHandler.
        requestRelationInfo(StringUtils.toInt(event.getOrder().getTargetId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderCancelEvent event) {
        Logger.log("onMessageEvent OrderCancelEvent... ...");
        requestRelationInfo(StringUtils.toInt(event.getOrder().getTargetId()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] statusLabels = {
                getString(R.string.table_relation_status_all),
                getString(R.string.table_relation_status_closed),
                getString(R.string.table_relation_status_reserve),
                getString(R.string.table_relation_status_reserve_canceled),
                getString(R.string.table_relation_status_reserve_using),
                getString(R.string.table_relation_status_using),
                getString(R.string.table_relation_status_refunded),
                getString(R.string.table_relation_status_paid)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, statusLabels);
        adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
        statusSpinner.setAdapter(adapter);

        // Starts with no data; rows arrive only through setData in parseRelations.
        this.adapter = new RelationCodeAdapter(requireContext(), null);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void requestRelations() {
        // Builds the body of a JSON object without its braces, passed as a fragment to
        // RequestBuilder.build. For cursor 2 and status "paid" it gives
        // "cursor":2,"showCount":10,"status":"paid". The page size of 10 must match the 10 that
        // parseRelations uses to decide hasMore.
        String json = "\"cursor\":" + cursor + ",\"showCount\":10,\"status\":\"" + status + "\"";
        String params = RequestBuilder.build(requireContext(), json);
        // A new handler for every request makes any reply still pending for an earlier page or
        // filter stale.
        pageHandler = new TableUserRelationDialogFragment.MessageHandler(this);
        runTask(pageHandler, "table/club/table_relation/relations", params);
    }


    private void parseRelations(String json) {
        if (StringUtils.isBlank(json)) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<TableUserRelationCodeInfoList>() {
        }.getType();
        if (cursor == 1) {
            // A failed first page leaves the rows shown, and the list that taps index, as they were.
            TableUserRelationCodeInfoList codeInfoList = gson.fromJson(json, type);
            if (codeInfoList.getCode() > 0) {
                showToast(codeInfoList.getMessage());
                return;
            }
            this.codeInfoList = codeInfoList;
            // A short page is the last one: 7 rows sets hasMore false and tells the list nothing
            // more will come, while exactly 10 rows keeps load-more armed.
            if ((codeInfoList.getValue().getData().size() < 10)) {
                hasMore = false;
                recyclerView.loadMoreFinish(true, false);
            } else {
                recyclerView.loadMoreFinish(false, true);
                hasMore = true;
            }
            loading = false;
            adapter.setData(codeInfoList);
        } else {
            // For later pages, a null result, a non-zero code or an empty page ends paging. Rows
            // are appended in place to the page-one list, so the adapter and the tap listener keep
            // indexing the same list.
            hasMore = true;
            TableUserRelationCodeInfoList codeInfoList = gson.fromJson(json, type);
            if (codeInfoList != null && codeInfoList.getCode() == 0 && codeInfoList.getValue().getData().size() > 0) {
                this.codeInfoList.getValue().getData().addAll(codeInfoList.getValue().getData());
                if ((codeInfoList.getValue().getData().size() < 10)) {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            loading = false;
            // The first argument says the data is not empty; hasMore decides whether the footer
            // stays ready for another load.
            recyclerView.loadMoreFinish(false, hasMore);
            adapter.setData(this.codeInfoList);
        }
    }

    private void requestTableClose(int id) {
        String json = "\"id\":" + id;
        String params = RequestBuilder.build(requireContext(), json);
        runTask(handler, "table/club/table/close", params);
    }
    private void requestRelationInfo(int id) {
        String json = "\"id\":" + id;
        String params = RequestBuilder.build(requireContext(), json);
        // Sends the id as the only field, so the request body for id 42 is "id":42.
        runTask(handler, "table/club/table_relation/info", params);
    }

    private void postTableEvent(TableUserRelationInfo tableUserRelationInfo) {
        String cardType = "";
        if (tableUserRelationInfo.getUserId() > 0 && tableUserRelationInfo.getTableInfo() != null && tableUserRelationInfo.getTableInfo().getCardInfo() != null) {
            for (CardInfo cardInfo : tableUserRelationInfo.getTableInfo().getCardInfo()) {
                cardType += (cardInfo.getCardType() + ",");
            }
            if (cardType.length() > 0) {
                cardType = cardType.substring(0, cardType.length() - 1);
            }
        }
        PayRequestEvent payRequestEvent = new PayRequestEvent("table", tableUserRelationInfo.getId() + "", tableUserRelationInfo.getUserInfo() , "\"type\":\"origin\"", tableUserRelationInfo.getCost(), AppConstants.PAYMENT_TYPES_ALL , cardType);
        EventBusHelper.getInstance().post(payRequestEvent);
    }

    @Override
    public void onClick(View v) {
        // The close button is only wired when the layout is not compact, so this branch fires only
        // there.
        if(v.getId()==R.id.close_dialog){
            dismiss();
        }
    }

}
