/*
 * A centered dialog that can't be cancelled, for entering a whole-number value. Quick buttons add
 * 10, 20, 50 or 100 to the integer parsed from the field, and clear empties it. Submit posts a
 * SnapEvent with the parsed value and then closes; cancel closes without posting. Values stay int
 * here, so the field shows 45 rather than the 45.0 the float dialogs show.
 */
package com.melritia.admin.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.melritia.admin.R;

import unnamed.EventBusHelper;
import unnamed.SnapEvent;
import unnamed.StringUtils;

public class TableSnapDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {

    public EditText amountEdit;

    /**
     * Overwritten with the parsed field value on every quick button tap and on submit.
     */
    public int amount = 0;

    /**
     * Takes no arguments, so the field always starts empty.
     */
    public static TableSnapDialogFragment newInstance() {
        return new TableSnapDialogFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置点击dialog以外的任意地方不会让dialog消失
        getDialog().setCanceledOnTouchOutside(false);
        // Together with the line above, neither an outside touch nor the back key closes the
        // dialog; only cancel or submit do.
        getDialog().setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_pre_pay_10:
                // 点击了10
                amount = StringUtils.toInt(amountEdit.getText().toString());
                amount += 10;
                amountEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_20:
                amount = StringUtils.toInt(amountEdit.getText().toString());
                amount += 20;
                amountEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_50:
                amount = StringUtils.toInt(amountEdit.getText().toString());
                amount += 50;
                amountEdit.setText(String.valueOf(amount));
                break;
            case R.id.action_pre_pay_100:
                amount = StringUtils.toInt(amountEdit.getText().toString());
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
                // Submit parses the field again, so edits typed after the last button tap are
                // included in the event.
                amount = StringUtils.toInt(amountEdit.getText().toString());
                EventBusHelper.getInstance().post(new SnapEvent(amount));
                this.dismiss();

        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_snap_dialog, container, false);


        // The layout gives the input the remind_action_ed id, which is looked up here.
        amountEdit = view.findViewById(R.id.remind_action_ed);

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
        String[] valueItems = new String[]{
                getString(R.string.table_action_remind_none),
                getString(R.string.table_action_remind_by_time),
                getString(R.string.table_action_remind_by_money)
        };

        ArrayAdapter adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, valueItems);
        adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);

    }
}
