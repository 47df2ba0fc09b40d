package com.melritia.admin.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.DeviceUtils;
import unnamed.RequestTask;
import unnamed.ToastUtils;

/** What the workbench tabs and the dialogs share. */
public interface BaseScreen {

    Context requireContext();

    /** True on a pad, where screens lay out wider grids and fixed-width dialogs. */
    default boolean isCompactLayout() {
        return DeviceUtils.isPad(requireContext());
    }

    default void runTask(Handler handler, String method, String params) {
        new RequestTask(handler, method, params, 1).execute();
    }

    default void showToast(String msg) {
        ToastUtils.show(msg);
    }

    default void showToast(int resId) {
        ToastUtils.show(resId);
    }

    default void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    default boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
