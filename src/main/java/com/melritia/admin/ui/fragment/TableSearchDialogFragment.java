/*
 * A dialog on the right side for picking a table. Once the view exists, it reads status,
 * searchName and notId from its arguments and requests the regions. parseRegions puts an "all"
 * entry first, builds the region tabs and loads the tables; tables also load on pull-to-refresh or
 * a tab tap. Both requests reply through ResultHandler, which routes each reply by method name to
 * parseRegions or parseTables. Tapping a table posts a SearchTableResultEvent with that table and
 * searchName, then closes the dialog.
 */
package com.melritia.admin.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.TableInfoList;
import com.melritia.admin.domain.TableRegionInfo;
import com.melritia.admin.domain.TableRegionList;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import unnamed.EventBusHelper;
import unnamed.RequestBuilder;
import unnamed.SearchTableResultEvent;
import unnamed.StringUtils;
import unnamed.TableListAdapter;

public class TableSearchDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {
    public TableListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    /**
     * Holds the last successful table reply. Item taps index into its data, so it must stay in
     * step with what the adapter was given.
     */
    public TableInfoList tableList;
    /**
     * Added to the table request only when it is not blank.
     */
    public String status;
    /**
     * Added to the table request only when it is positive.
     */
    public int notId = 0;
    public String searchName;
    public MagicIndicator magicIndicator;
    /**
     * Sent with every table request. It stays 0 until a tab tap sets it, so the first load after
     * the regions arrive uses 0.
     */
    public int regionId = 0;


    public static TableSearchDialogFragment newInstance(String status, String searchName, int notId) {
        TableSearchDialogFragment fragment = new TableSearchDialogFragment();
        fragment.status = status;
        fragment.searchName = searchName;
        fragment.notId = notId;
        // Kept in the arguments too, so a dialog recreated by the system has them again.
        Bundle args = new Bundle();
        args.putString("status", status);
        args.putString("searchName", searchName);
        args.putInt("notId", notId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets RegionTabClickListener reload the tables.
     */
    public static void triggerLoadTables(TableSearchDialogFragment fragment) {
        // loadTables is private to this class, so the tab listener goes through this method.
        fragment.loadTables();
    }

    /**
     * Pull-to-refresh reloads the tables for the current regionId, status and notId.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadTables();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog:
                this.dismiss();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_search_dialog, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Two columns; the decoration below pads each cell by 10 px on the sides and 20 px on top.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(createItemDecoration());
        magicIndicator = view.findViewById(R.id.magic_indicator);
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        // position indexes tableList, which only a successful parseTables replaces, matching the
        // data the adapter shows.
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                EventBusHelper.getInstance().post(new SearchTableResultEvent(
                        tableList.getValue().getData().get(position),
                        searchName
                ));
                dismiss();
            }
        });
        // The adapter starts with no data; parseTables supplies the list later.
        adapter = new TableListAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(10, 20, 10, 0);
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument values override the fields. getArguments is non-null for any instance made
        // by newInstance.
        status = getArguments().getString("status");
        searchName = getArguments().getString("searchName");
        notId = getArguments().getInt("notId");
        // Regions come first; the tables are loaded only once the region reply is parsed.
        loadRegions();
    }


    /**
     * Holds the fragment weakly, so a pending message does not keep a closed dialog in memory. A
     * message with what 2 carries an error text, and one with what 1 carries a method name and
     * JSON data.
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<TableSearchDialogFragment> fragmentRef;

        public ResultHandler(TableSearchDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            TableSearchDialogFragment fragment = fragmentRef.get();
            // A reply for a dialog closed meanwhile is dropped too, as its context is gone.
            if (fragment != null && fragment.isAdded()) {
                switch (msg.what) {
                    case 2:
                        // Falls back to the network_error string when the bundle has no error
                        // text.
                        fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                        break;
                    case 1:
                        String method = msg.getData().getString("method", "");
                        String data = msg.getData().getString("data");
                        // These strings must match the ones passed to runTask in loadTables and
                        // loadRegions. Replies for any other method are ignored.
                        if (method.equals("table/club/table/tables")) {
                            fragment.parseTables(data);
                        } else if (method.equals("table/club/table_region/regions")) {  // 获取区域
                            fragment.parseRegions(data);
                        }
                        break;
                }
            }
        }
    }

    /**
     * A single handler per dialog, passed to every runTask call.
     */
    public final ResultHandler handler = new ResultHandler(this);


    private void loadRegions() {
        runTask(handler, "table/club/table_region/regions", RequestBuilder.build(getActivity(), ""));
    }


    /**
     * The spinner is shown here as well, because the first load comes from parseRegions, not from
     * a gesture.
     */
    private void loadTables() {
        refreshLayout.setRefreshing(true);
        // Example: regionId 3, status idle and notId 7 give
        // "cursor":1,"showCount":999,"regionId":3,"status":"idle","notId":7. Status is inserted
        // inside quotes as it stands.
        String param = "\"cursor\":1,"
                + "\"showCount\":999,"
                + "\"regionId\":" + regionId;

        if (!StringUtils.isBlank(status)) param += ",\"status\":\"" + status + "\"";
        if (notId > 0) param += ",\"notId\":" + notId;

        runTask(handler, "table/club/table/tables", RequestBuilder.build(getActivity(), param));
    }

    private void parseRegions(String data) {
        // A blank reply leaves the dialog without tabs, and no table load follows.
        if (StringUtils.isBlank(data)) return;

        TableRegionList list = new Gson().fromJson(data, new TypeToken<TableRegionList>() {
        }.getType());
        // A positive code is shown as a toast. Neither the tabs nor a table load follow.
        if (list.getCode() > 0) {
            showToast(list.getMessage());
            return;
        }

        // The entry is inserted at index 0, so tab 0 is "all" and the tab count is the number of
        // regions plus one.
        TableRegionInfo allRegion = new TableRegionInfo(0, 0,
                requireContext().getString(R.string.all), 0, 0, 0, "", 0, 0, 0, 0);

        list.getValue().getData().add(0, allRegion);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // The tab adapter keeps this same list, so tab indexes line up with the entries, including
        // the inserted one.
        commonNavigator.setAdapter(new RegionTabAdapter(this, list));


        magicIndicator.setNavigator(commonNavigator);


        loadTables();
    }


    private void parseTables(String data) {
        // The spinner stops for every reply, even blank or error ones, because this runs before
        // any early return.
        refreshLayout.setRefreshing(false);
        if (StringUtils.isBlank(data)) return;

        TableInfoList tableList = new Gson().fromJson(data, new TypeToken<TableInfoList>() {
        }.getType());

        // A positive code means the server reported an error, shown as a toast; the tables shown
        // and the list that taps index stay as they were.
        if (tableList.getCode() > 0) {
            showToast(tableList.getMessage());
            return;
        }
        this.tableList = tableList;
        adapter.setData(this.tableList);
        // Jumps to the top so a newly loaded region's list isn't shown scrolled part way down.
        recyclerView.scrollToPosition(0);
        // An empty result shows the empty header, and any other result removes the headers, so
        // switching regions doesn't leave a stale header.
        if (tableList.getValue().getData().size() == 0) {
            this.addEmptyHeader(recyclerView, true);
        } else {
            this.removeHeaders(recyclerView);
        }
    }



}
