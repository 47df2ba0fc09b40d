/*
 * A centered dialog whose only control is an accept button that closes it. Back presses and
 * touches outside it also close it. Every dismissal posts a DialogDismissEvent on the shared event
 * bus for whatever subscribes to it. The dialog also has a clipboard helper that uses the context
 * handed to newInstance.
 */
package com.melritia.admin.ui.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melritia.admin.R;

import unnamed.DialogDismissEvent;
import unnamed.EventBusHelper;

public class ClubStatusPassFragment extends BaseDialogCenterFragment implements View.OnClickListener {

    /**
     * Set only by newInstance. copyToClipboard reaches the clipboard service through it.
     */
    public Context mContext;

    public static ClubStatusPassFragment newInstance(Context context) {
        ClubStatusPassFragment fragment = new ClubStatusPassFragment();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // Both cancel paths, outside touch and back, end in onDismiss, so they post the same event
        // as the accept button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_status_pass_dialog, container, false);

        view.findViewById(R.id.accept).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the base dismissal on every path that closes the dialog, so subscribers hear
        // about each close exactly once per dismissal.
        EventBusHelper.getDefault().post(new DialogDismissEvent());
    }

    /**
     * Replaces whatever is on the system clipboard with a plain-text clip labelled "simple text",
     * then confirms with the copy_ok toast.
     */
    public void copyToClipboard(String text) {
        // Gets a ClipboardManager instance
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("simple text", text);

        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);

        // show toast
        showToast(R.string.copy_ok);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept:
                dismiss();
                break;
            default:
                break;
        }

    }
}
