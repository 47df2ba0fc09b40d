/*
 * Collects a time and a cost in a centered dialog, each with quick-add buttons for 10, 20, 50 and
 * 100 and a clear button, and posts both as a YardAmountEvent on submit before closing. Each add
 * button parses the current field text, adds its step and writes the sum back, so hand-typed
 * values are kept as the base. The text fields hold the real state; yardTime and yardCost are
 * refreshed from them on each press. Cancel closes without posting, and touches outside or Back do
 * not close the dialog.
 */
package com.melritia.admin.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melritia.admin.R;

import unnamed.EventBusHelper;
import unnamed.StringUtils;
import unnamed.YardAmountEvent;

public class TableYardDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {
    public EditText timeEditText;
    public EditText costEditText;
    /**
     * Refreshed from the field text on each button press, so edits typed between presses are seen
     * only at the next press.
     */
    public int yardTime = 0;
    public float yardCost = 0;

    public static TableYardDialogFragment newInstance() {
        return new TableYardDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_yard_dialog, container, false);
        timeEditText = view.findViewById(R.id.yard_action_time_ed);
        costEditText = view.findViewById(R.id.yard_action_cost_ed);
        view.findViewById(R.id.action_pre_pay_10).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_20).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_50).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_100).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_clear).setOnClickListener(this);

        view.findViewById(R.id.action_pre_pay_cost_10).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_cost_20).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_cost_50).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_cost_100).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_cost_clear).setOnClickListener(this);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Leaves Cancel and Submit as the only ways to close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public void onDestroyView() {
        // Run before super.onDestroyView, while the fields still belong to the view being torn
        // down.
        hideKeyboard(timeEditText);
        hideKeyboard(costEditText);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_pre_pay_10:
                // The field is parsed on every press, so a value typed by hand is the base: typing
                // 15 and tapping this button shows 25.
                yardTime = StringUtils.toInt(timeEditText.getText().toString());
                yardTime += 10;
                timeEditText.setText(String.valueOf(yardTime));
                break;
            case R.id.action_pre_pay_20:
                yardTime = StringUtils.toInt(timeEditText.getText().toString());
                yardTime += 20;
                timeEditText.setText(String.valueOf(yardTime));
                break;
            case R.id.action_pre_pay_50:
                yardTime = StringUtils.toInt(timeEditText.getText().toString());
                yardTime += 50;
                timeEditText.setText(String.valueOf(yardTime));
                break;
            case R.id.action_pre_pay_100:
                yardTime = StringUtils.toInt(timeEditText.getText().toString());
                yardTime += 100;
                timeEditText.setText(String.valueOf(yardTime));
                break;
            case R.id.action_pre_pay_clear:
                // Clearing leaves the field empty rather than showing 0.
                yardTime = 0;
                timeEditText.setText("");
                break;
            case R.id.action_pre_pay_cost_10:
                // The cost is a float, so String.valueOf writes a decimal part: a field showing 20
                // becomes 40.0 after the +20 button, and 5.5 becomes 15.5 after +10.
                yardCost = StringUtils.parseRoundedFloat(costEditText.getText().toString());
                yardCost += 10;
                costEditText.setText(String.valueOf(yardCost));
                break;
            case R.id.action_pre_pay_cost_20:
                yardCost = StringUtils.parseRoundedFloat(costEditText.getText().toString());
                yardCost += 20;
                costEditText.setText(String.valueOf(yardCost));
                break;
            case R.id.action_pre_pay_cost_50:
                yardCost = StringUtils.parseRoundedFloat(costEditText.getText().toString());
                yardCost += 50;
                costEditText.setText(String.valueOf(yardCost));
                break;
            case R.id.action_pre_pay_cost_100:
                yardCost = StringUtils.parseRoundedFloat(costEditText.getText().toString());
                yardCost += 100;
                costEditText.setText(String.valueOf(yardCost));
                break;
            case R.id.action_pre_pay_cost_clear:
                yardCost = 0;
                costEditText.setText("");
                break;
            case R.id.submit:
                // Both fields are read again here, so values typed after the last button press are
                // the ones posted; the event is posted before the dialog is dismissed.
                yardTime = StringUtils.toInt(timeEditText.getText().toString());
                yardCost = StringUtils.parseRoundedFloat(costEditText.getText().toString());
                EventBusHelper.getInstance().post(new YardAmountEvent(yardTime, yardCost));
                dismiss();
                break;
            case R.id.cancel:
                // Closes without posting anything, so listeners for YardAmountEvent see nothing.
                dismiss();
                break;
        }
    }
}
