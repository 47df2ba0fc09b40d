/*
 * A centered dialog that can't be cancelled, for entering a prepayment amount. newInstance stores
 * the previous amount, and onViewCreated shows it as the "before" text. The quick buttons add 10,
 * 20, 50 or 100 to whatever is typed, and clear empties the field. Submit posts a PrePayEvent with
 * the parsed field value on the event bus and then closes; cancel closes without posting.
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
import android.widget.TextView;

import com.melritia.admin.R;

import unnamed.EventBusHelper;
import unnamed.PrePayEvent;
import unnamed.StringUtils;

public class TablePrePayDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {
    public EditText amountEdit;
    public TextView beforeText;
    /**
     * Starts as the amount given to newInstance. Each button tap then overwrites it with the value
     * parsed from the field.
     */
    public float amount = 0;

    /**
     * The money shows only as the previous amount in beforeText; the edit field itself starts
     * empty.
     */
    public static TablePrePayDialogFragment newInstance(float money) {
        TablePrePayDialogFragment fragment = new TablePrePayDialogFragment();
        fragment.amount = money;
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置点击dialog以外的任意地方不会让dialog消失
        getDialog().setCanceledOnTouchOutside(false);
        // Together with the line above, this means neither an outside touch nor the back key
        // closes the dialog; only cancel or submit do.
        getDialog().setCancelable(false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_pre_pay_10:
                // 点击了10
                amount = StringUtils.parseRoundedFloat(amountEdit.getText().toString());
                amount += 10;
                amountEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_20:
                amount = StringUtils.parseRoundedFloat(amountEdit.getText().toString());
                amount += 20;
                amountEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_50:
                amount = StringUtils.parseRoundedFloat(amountEdit.getText().toString());
                amount += 50;
                amountEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_100:
                amount = StringUtils.parseRoundedFloat(amountEdit.getText().toString());
                amount += 100;
                amountEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_clear:
                // Clearing resets both the stored amount and the visible field.
                amount = 0;
                amountEdit.setText("");
                break;
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.submit:
                // Submit reads the field again rather than trusting amount, so edits typed after
                // the last button tap are included.
                amount = StringUtils.parseRoundedFloat(amountEdit.getText().toString());
                EventBusHelper.getInstance().post(new PrePayEvent(amount));
                this.dismiss();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_pre_pay_dialog, container, false);

        amountEdit = view.findViewById(R.id.prepay_action_ed);

        beforeText = view.findViewById(R.id.prepay_action_before_tv);

        view.findViewById(R.id.action_pre_pay_10).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_20).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_50).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_100).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_clear).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the edit view still exists, before the base class runs its
        // view teardown.
        hideKeyboard(amountEdit);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // This runs after onCreateView has bound beforeText. For example, newInstance(12.5f) shows
        // "12.5" here.
        beforeText.setText(String.valueOf(amount));

    }
}
