/*
 * A centered dialog that can't be cancelled, for setting a table reminder. A spinner offers none,
 * by time and by money; its position minus one becomes remindType (-1, 0 or 1), and choosing a
 * type swaps the tip text and the field hint. Quick buttons add to the typed value. Submit posts a
 * TableRemindEvent with the action string, remindType and the parsed value, then closes. When the
 * dialog opens with an existing type, onViewCreated preselects it and fills the field.
 */
package com.melritia.admin.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritia.admin.R;

import unnamed.EventBusHelper;
import unnamed.StringUtils;
import unnamed.TableRemindEvent;

public class TableRemindDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {

    public EditText valueEdit;

    public TextView tipText;

    public float amount = 0;

    /**
     * Passed through unchanged into the submitted event.
     */
    public String action;

    /**
     * -1 means none, 0 means by time and 1 means by money, one less than the spinner position.
     */
    public int remindType = -1;

    public Spinner remindSpinner;

    /**
     * The type uses the same -1/0/1 scale. A negative type leaves the spinner on none and the
     * field empty.
     */
    public static TableRemindDialogFragment newInstance(int type, float amount, String action) {
        TableRemindDialogFragment fragment = new TableRemindDialogFragment();
        fragment.remindType = type;
        fragment.amount = amount;
        fragment.action = action;
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置点击dialog以外的任意地方不会让dialog消失
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_pre_pay_10:
                // 点击了10
                amount = StringUtils.parseRoundedFloat(valueEdit.getText().toString());
                amount += 10;
                valueEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_20:
                amount = StringUtils.parseRoundedFloat(valueEdit.getText().toString());
                amount += 20;
                valueEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_50:
                amount = StringUtils.parseRoundedFloat(valueEdit.getText().toString());
                amount += 50;
                valueEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_100:
                amount = StringUtils.parseRoundedFloat(valueEdit.getText().toString());
                amount += 100;
                valueEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_clear:
                amount = 0;
                valueEdit.setText("");
                break;
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.submit:
                // remindType is whatever the spinner last set, so submitting with none selected
                // posts -1.
                amount = StringUtils.parseRoundedFloat(valueEdit.getText().toString());
                EventBusHelper.getInstance().post(new TableRemindEvent(action, remindType, amount));
                this.dismiss();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_remind_dialog, container, false);


        remindSpinner = view.findViewById(R.id.remind_action_sp);
        valueEdit = view.findViewById(R.id.remind_action_ed);
        tipText = view.findViewById(R.id.table_action_remind_tip_time_sp_tv);

        view.findViewById(R.id.action_pre_pay_10).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_20).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_50).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_100).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_clear).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);

        remindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 (by time) gives 0, and position 2 (by money) gives 1.
                remindType = position - 1;
                if (position == 0) {
                    // Choosing none clears the amount and the field but leaves the tip and hint
                    // texts as they were.
                    amount = 0;
                    valueEdit.setText("");
                } else {
                    updateHints();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        hideKeyboard(valueEdit);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order must match remindType + 1: none, then by time, then by money.
        String[] valueItems = new String[]{
                getString(R.string.table_action_remind_none),
                getString(R.string.table_action_remind_by_time),
                getString(R.string.table_action_remind_by_money)
        };

        // The adapter is set here rather than in onCreateView, so the spinner has no items until
        // this step runs.
        ArrayAdapter adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, valueItems);
        adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
        remindSpinner.setAdapter(adapter);

        // Example: type 1 with 12.5 selects position 2 and shows 12.5. For type 0, the cast drops
        // the fraction, but the conditional expression is still a float, so 30.7 shows as 30.0.
        if (remindType >= 0) {
            remindSpinner.setSelection(remindType + 1);
            valueEdit.setText(String.valueOf(remindType == 0 ? (int) amount : amount));
        }
    }

    /**
     * 更新提示语
     */
    private void updateHints() {
        // This is reached only from a non-zero spinner position, so remindType is 0 or 1 here. Any
        // value other than 0 gets the money texts.
        if (remindType == 0) {
            tipText.setText(R.string.table_action_remind_tip_time_sp);
            valueEdit.setHint(R.string.table_action_remind_tip_time);
        } else {
            tipText.setText(R.string.table_action_remind_tip_money_sp);
            valueEdit.setHint(R.string.table_action_remind_tip_money);
        }
    }
}
