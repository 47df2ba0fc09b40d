package com.melritia.admin.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.melritia.admin.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import unnamed.LoadingDialog;

/** A tab of the workbench. */
public class BaseFragment extends Fragment implements BaseScreen {

    public LoadingDialog loadingDialog;
    public View emptyHeader;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext(), R.style.dialog);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Shows the "no data" header above the list, with or without its picture. */
    public void addEmptyHeader(SwipeRecyclerView recyclerView, boolean showImage) {
        removeHeaders(recyclerView);
        emptyHeader = getLayoutInflater().inflate(R.layout.ui_empty_header, recyclerView, false);
        emptyHeader.findViewById(R.id.empty_iv).setVisibility(showImage ? View.VISIBLE : View.GONE);
        recyclerView.addHeaderView(emptyHeader);
    }

    public void removeHeaders(SwipeRecyclerView recyclerView) {
        if (emptyHeader != null) {
            recyclerView.removeHeaderView(emptyHeader);
            emptyHeader = null;
        }
    }
}
