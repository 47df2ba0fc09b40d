/*
 * Gives subclasses one place to say where their dialog sits. onStart reads the three abstract
 * window values and applies them once the dialog's window exists. The class also drops the title
 * bar and keeps one loading dialog per fragment, created lazily, for network waits.
 */
package com.melritia.admin.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import com.melritia.admin.R;

import unnamed.LoadingDialog;

/** What the bottom, centre and right dialogs share; each places its window by its gravity. */
public abstract class BaseDialogFragment extends DialogFragment implements BaseScreen {

    public LoadingDialog loadingDialog;

    /** The window's gravity, width and height. */
    public abstract int windowGravity();

    public abstract int windowWidth();

    public abstract int windowHeight();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme. The style must be set here, before the dialog is
        // created, for the missing title area to take effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // There is no dialog when the fragment is shown embedded rather than as a dialog, and then
        // the layout step is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(windowWidth(), windowHeight());
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = windowGravity();
            window.setAttributes(params);
        }
    }

    public void showLoadingDialog() {
        // The loading dialog is made on first use and reused afterwards; requireContext throws if
        // the fragment is not attached.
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
}
