/*
 * Holds one loading dialog per tab, made on first show and reused afterwards; the other shared
 * helpers come from BaseScreen's default methods.
 */
package com.melritia.admin.ui.fragment;

import android.support.v4.app.Fragment;

import com.melritia.admin.R;

import unnamed.LoadingDialog;

/** A tab of the workbench. */
public class BaseFragment extends Fragment implements BaseScreen {

    public LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext(), R.style.dialog);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Dismissing before the first show does nothing, because the dialog does not exist yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
