/*
 * A modal centered progress dialog for device configuration that only the give-up button or the
 * caller can close. showResult swaps the spinner for a success or failure image and relabels the
 * button as accept. showSuccessCount shows the running count of successes. Every dismissal posts
 * DeviceConfigCancelEvent, whether the user gave up or accepted a result.
 */
package com.melritia.admin.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melritia.admin.R;

import unnamed.DeviceConfigCancelEvent;
import unnamed.EventBusHelper;

public class DeviceConfigDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {

    public ProgressBar progressBar;
    public ImageView resultImage;
    public TextView titleView;
    public TextView successNumView;
    public Button giveUpButton;

    public static DeviceConfigDialogFragment newInstance() {
        return new DeviceConfigDialogFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        // With both set to false, neither back nor an outside touch closes the dialog.
        dialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_config_dialog, container, false);

        titleView = view.findViewById(R.id.title);
        successNumView = view.findViewById(R.id.success_num);
        giveUpButton = view.findViewById(R.id.give_up);
        resultImage = view.findViewById(R.id.result_iv);
        progressBar = view.findViewById(R.id.progressbar);

        giveUpButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Posted on every dismissal, including after a success, so the event alone does not tell
        // subscribers how the dialog ended.
        EventBusHelper.getDefault().post(new DeviceConfigCancelEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.give_up:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Touches the views directly, so unlike showSuccessCount it must be called on the main thread.
     * resId is the string resource used as the result title.
     */
    public void showResult(boolean newConfigSuccess, int resId) {
        progressBar.setVisibility(View.GONE);
        resultImage.setVisibility(View.VISIBLE);
        titleView.setText(resId);

        if (newConfigSuccess) {
            resultImage.setBackgroundResource(R.mipmap.ic_success);
        } else {
            resultImage.setBackgroundResource(R.mipmap.ic_fail);
        }

        giveUpButton.setBackgroundResource(R.drawable.action_button_primary);
        giveUpButton.setText(R.string.accept);
    }

    /**
     * Posts its work to the UI thread, so it may be called from a background thread. A count of 0
     * shows the text but leaves the give-up label; any count above 0 turns the button into accept.
     */
    public void showSuccessCount(int successCount) {
        // 更新成功数量
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                successNumView.setVisibility(View.VISIBLE);
                successNumView.setText(String.format(getString(R.string.configure_result_success_num), successCount));

                if (successCount > 0) {
                    giveUpButton.setBackgroundResource(R.drawable.action_button_primary);
                    giveUpButton.setText(R.string.accept);
                }
            }
        });
    }
}
