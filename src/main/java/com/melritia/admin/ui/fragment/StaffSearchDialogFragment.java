/*
 * Shows a side dialog that searches staff or coaches by key and hands the tapped person to the
 * rest of the app on the event bus. roleType, chosen in newInstance, picks the endpoint that
 * requestSearch calls. A search with an empty key runs once the view is created, and each submit
 * or non-blank text change runs another. Replies come back through searchHandler to
 * handleResponse, which stores roleList and feeds the adapter. A tap reads roleList at the tapped
 * position, posts SearchStaffResultEvent and closes the dialog.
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
import android.widget.SearchView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.RoleInfoList;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import unnamed.StringUtils;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.RequestBuilder;
import unnamed.SearchStaffResultEvent;
import unnamed.StaffListAdapter;

public class StaffSearchDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    public SwipeRecyclerView recyclerView;
    public SearchView searchView;
    public StaffListAdapter adapter;

    /**
     * 0 uses the staff endpoint; any other value uses the coaches endpoint.
     */
    public int roleType = 0; // 0 staffer, 1 coach
    public RoleInfoList roleList;

    public static StaffSearchDialogFragment newInstance(int roleType) {
        StaffSearchDialogFragment f = new StaffSearchDialogFragment();
        f.roleType = roleType;
        // Also kept in the arguments, which a dialog recreated after a configuration change gets back.
        Bundle args = new Bundle();
        args.putInt("roleType", roleType);
        f.setArguments(args);
        return f;
    }

    public StaffSearchDialogFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reads roleType back from the arguments, which newInstance filled.
        if (getArguments() != null) roleType = getArguments().getInt("roleType");
        View view = inflater.inflate(R.layout.fragment_search_staff_dialog, container, false);
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.dialog_member_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.color_gray_main_d9),
                1, 1));

        view.findViewById(R.id.dialog_search_close).setOnClickListener(this);

        searchView = (SearchView) view.findViewById(R.id.dialog_search_view);
        recyclerView.setOnItemClickListener(itemClickListener);

        // The adapter starts with no data, until the first successful reply calls setData.
        adapter = new StaffListAdapter(requireContext(), null);
        recyclerView.setAdapter(adapter);

        if (!isCompactLayout())
            view.findViewById(R.id.close_dialog).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Collapses the search view, drops its focus and hides the keyboard before the view goes
        // away, so the keyboard opened by the expanded search is closed with the dialog.
        searchView.setIconified(true);
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
        hideKeyboard(searchView);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_dialog:
                dismiss();
                break;

            case R.id.dialog_search_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expands the search field in place when the dialog opens, so it is ready for typing.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Logger.debug("query : " + query);
                requestSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Logger.debug("newText : " + newText);
                // Blank text is not searched, so clearing the box keeps the last results. A submit
                // searches any query, blank included. Returning false leaves SearchView's own
                // handling in place.
                if (!StringUtils.isBlank(newText)) {
                    requestSearch(newText);
                }
                return false;
            }
        });

        // The first request uses an empty key, so results are listed before the user types.
        requestSearch("");
    }

    private void handleResponse(String response) {
        if (StringUtils.isBlank(response))
            return;
        Gson gson = new Gson();
        Type type = new TypeToken<RoleInfoList>() {
        }.getType();
        RoleInfoList reply = gson.fromJson(response, type);
        // On a code above 0 the list keeps showing earlier results, which taps still read, and
        // only a toast appears.
        if (reply.getCode() > 0) {
            showToast(reply.getMessage());
            return;
        }
        roleList = reply;
        // The adapter is set again on the recycler before it gets the new list.
        recyclerView.setAdapter(adapter);
        adapter.setData(roleList);
    }

    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes the list most recently stored in roleList, which is the one the
            // adapter shows.
            EventBusHelper.getInstance().post(new SearchStaffResultEvent(roleList.getValue().getData().get(position)));
            dismiss();
        }
    };

    private void requestSearch(String key) {
        // escape the key so it stays a single JSON string value
        String body = "\"cursor\":1,\"showCount\":10,\"key\":\""
                + key.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        // The body asks for page 1 of up to 10 results; for example, the key ab gives
        // "cursor":1,"showCount":10,"key":"ab".
        String action;
        if (roleType == 0) {
            action = "user/club/role/staffs";
        } else {
            action = "user/club/role/coaches";
        }
        runTask(searchHandler, action, RequestBuilder.build(requireContext(), body));
    }

    /**
     * Holds the fragment weakly, so a late reply does not keep a closed dialog alive.
     */
    public final StaffSearchHandler searchHandler = new StaffSearchHandler(this);

    public static class StaffSearchHandler extends Handler {

        public final WeakReference<StaffSearchDialogFragment> fragmentRef;

        public StaffSearchHandler(StaffSearchDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final StaffSearchDialogFragment fragment = fragmentRef.get();
            // Only what 1 is handled, and only for the staff or coaches methods; any other message
            // is dropped without a toast.
            if (fragment != null && msg.what == 1) {
                String method = msg.getData().getString("method", "");
                String response = msg.getData().getString("data");
                if (method.equals("user/club/role/staffs")
                        || method.equals("user/club/role/coaches")) {
                    fragment.handleResponse(response);
                }
            }
        }
    }
}
