/*
 * Shows a right-side dialog for editing the goods attached to a table relation. The relation's pay
 * data JSON becomes a CommodityAddTableGoodsData whose goods list feeds a SwipeRecyclerView.
 * Increase and decrease taps change quantities in that list in place, and decreasing from 1
 * removes the row. Submit sends tableId, relationId and, while goods remain, the reserialized pay
 * data to "table/club/table/editCommodity". The handler routes the reply; a code of zero or below
 * posts CommodityEditedEvent and closes the dialog, and cancel closes it without a request.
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
import com.melritia.admin.domain.CommodityAddTableGoodsData;
import com.melritia.admin.domain.CommodityAddTableGoodsInfo;
import com.melritia.admin.domain.TableInfoData;
import com.melritia.admin.domain.TableUserRelationInfo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.StringUtils;
import unnamed.CommodityAdapter;
import unnamed.CommodityEditedEvent;
import unnamed.EventBusHelper;
import unnamed.ItemClickListener;
import unnamed.RequestBuilder;

public class TableCommodityDetailDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    /**
     * Given to runTask so the edit reply comes back here; the weak reference lets a closed dialog
     * be collected while a request is still in flight.
     */
    public final TableCommodityDetailHandler handler = new TableCommodityDetailHandler(this);

    /**
     * newInstance sets this directly, and onViewCreated reloads it from the arguments.
     */
    public TableUserRelationInfo relation;
    public CommodityAddTableGoodsData payData;
    public ArrayList<CommodityAddTableGoodsInfo> goods;

    public SwipeRecyclerView recyclerView;

    public static class TableCommodityDetailHandler extends Handler {
        public final WeakReference<TableCommodityDetailDialogFragment> fragmentRef;

        public TableCommodityDetailHandler(TableCommodityDetailDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            TableCommodityDetailDialogFragment fragment = fragmentRef.get();
            // A reply for a dialog closed meanwhile is dropped too, as its context is gone.
            if (fragment != null && fragment.isAdded()) {
                switch (message.what) {
                    case 1:
                        // The "" default stops a missing method from throwing in the String
                        // switch; replies for other methods are ignored.
                        String method = message.getData().getString("method", "");
                        String data = message.getData().getString("data");
                        switch (method) {
                            case "table/club/table/editCommodity":
                                fragment.handleSubmitResponse(data);
                                break;
                        }
                        break;
                    case 2:
                        // Falls back to the network_error text when the message has no "error"
                        // key.
                        fragment.showToast(message.getData().getString("error", fragment.getString(R.string.network_error)));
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
        int vid = v.getId();
        // Cancel closes the dialog and sends nothing, leaving earlier in-place quantity edits
        // unsent.
        if (vid == R.id.cancel) {
            dismiss();
        } else if (vid == R.id.submit) {
            submitEdit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_commodity_detail_dialog, container, false);
        recyclerView = view.findViewById(R.id.dialog_recycler);
        // The layout manager is set here; onViewCreated attaches the adapter later, once the data
        // is parsed.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment from the event bus when its view goes away.
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Gson gson = new Gson();
        Type type = new TypeToken<CommodityAddTableGoodsData>() {}.getType();
        // relation comes from the arguments set in newInstance, which a dialog recreated by the
        // system gets back. goods is the list inside payData and is also given to the adapter, so
        // edits to it change both.
        relation = (TableUserRelationInfo) getArguments().getSerializable("relation");
        payData = gson.fromJson(relation.getPayData(), type);
        goods = payData.getGoods();
        // The adapter is bound only in onViewCreated, which runs each time the view is built.
        final CommodityAdapter adapter = new CommodityAdapter(requireContext(), goods);
        recyclerView.setAdapter(adapter);
        adapter.setOnIncreaseListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Raises the quantity in the shared list and passes 1 as the change payload, so
                // only that row is rebound.
                goods.get(position).setNum(goods.get(position).getNum() + 1);
                adapter.notifyItemChanged(position, 1);
            }
        });
        adapter.setOnDecreaseListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Quantity goes down while above 1; at 1 the item is removed. For example, 2
                // becomes 1 on one tap and the next tap deletes the row, after which the whole
                // list is refreshed because later positions shift.
                if (goods.get(position).getNum() > 1) {
                    goods.get(position).setNum(goods.get(position).getNum() - 1);
                    adapter.notifyItemChanged(position, 1);
                } else {
                    goods.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void handleSubmitResponse(String response) {
        // A blank response is ignored and the dialog stays open.
        if (StringUtils.isBlank(response)) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<TableInfoData>() {}.getType();
        TableInfoData info = gson.fromJson(response, type);
        // A positive code shows the server message and keeps the dialog; zero or below is a
        // successful edit.
        if (info.getCode() > 0) {
            showToast(info.getMessage());
        } else {
            EventBusHelper.getInstance().post(new CommodityEditedEvent());
            dismiss();
        }
    }

    private void submitEdit() {
        // A JSON member list without braces: tableId 5 and relation id 9 give
        // "tableId":5,"relationId":9.
        String body = "\"tableId\":" + relation.getTableId() + ",\"relationId\":" + relation.getId();
        // When every item has been removed, payData is left out of the body.
        if (goods.size() > 0) {
            payData.setGoods(goods);
            Gson gson = new Gson();
            body += ",\"payData\":" + gson.toJson(payData);
        }

        // The activity serves as the request context.
        runTask(handler, "table/club/table/editCommodity", RequestBuilder.build(requireActivity(), body));
    }

    public static TableCommodityDetailDialogFragment newInstance(TableUserRelationInfo relation) {
        TableCommodityDetailDialogFragment fragment = new TableCommodityDetailDialogFragment();
        // The relation is assigned directly and also put in the arguments so a recreated dialog
        // can read it; TableUserRelationInfo must be Serializable.
        fragment.relation = relation;
        Bundle args = new Bundle();
        args.putSerializable("relation", relation);
        fragment.setArguments(args);
        return fragment;
    }
}
