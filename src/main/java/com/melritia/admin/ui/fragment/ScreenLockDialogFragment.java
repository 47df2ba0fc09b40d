/*
 * Shows a modal lock dialog that closes only when the server accepts the password of the signed-in
 * user. The Ok button and the keyboard's Done or Enter both run checkPassword. It checks the
 * length and sends the request through runTask with handler. The handler passes the reply for the
 * screen-check method to processResponse, which dismisses only on a success code.
 */
package com.melritia.admin.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.PostMessage;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import unnamed.StringUtils;
import unnamed.RequestBuilder;

public class ScreenLockDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {

    public EditText passwordField;

    public static ScreenLockDialogFragment newInstance() {
        return new ScreenLockDialogFragment();
    }

    public ScreenLockDialogFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so only a successful password
        // check in processResponse dismisses it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_lock_dialog, container, false);
        passwordField = (EditText) view.findViewById(R.id.password_et);

        view.findViewById(R.id.ok).setOnClickListener(this);
        passwordField.setOnEditorActionListener(editorActionListener);

        TextView phoneText = (TextView) view.findViewById(R.id.mobile);
        // Names the user and mobile from the application's role info, so the lock shows whose
        // password is expected.
        phoneText.setText(String.format(getString(R.string.screen_lock_user),
                MainApplication.getInstance().getRoleInfo().getUsername(),
                MainApplication.getInstance().getRoleInfo().getMobile()));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            checkPassword();
        }
    }

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Accepts the keyboard's Done action, or an Enter key press when no action is
            // specified. A keyboard's unspecified action comes without a key event.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                checkPassword();
                handled = true;
            }
            return handled;
        }
    };

    private void checkPassword() {
        String password = passwordField.getText().toString();
        // Only 4 to 20 characters are sent; for example, "abc" gets the length toast and no
        // request.
        if (password.length() < 4 || password.length() > 20) {
            showToast(R.string.mobile_code_error_password_length);
            return;
        }

        hideKeyboard(passwordField);
        // escape the password so it stays a single JSON string value
        String body = "\"password\":\""
                + password.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        // The body is a field list without outer braces; for example, the input a"b gives
        // "password":"a\"b".
        runTask(handler, "user/api/login/screen_check",
                RequestBuilder.build(requireContext(), body));
    }

    /**
     * A blank response is ignored. A code above 0 shows the server message and leaves the lock in
     * place; any other code dismisses it.
     */
    private void processResponse(String response) {
        if (StringUtils.isBlank(response))
            return;
        Gson gson = new Gson();
        Type type = new TypeToken<PostMessage<Object>>() {
        }.getType();
        final PostMessage<Object> message = gson.fromJson(response, type);
        if (message.getCode() > 0) {
            showToast(message.getMessage());
            return;
        }
        dismiss();
    }

    /**
     * The handler holds the fragment only weakly, so a late reply does not keep a closed dialog
     * alive; if the fragment is gone, the message is dropped.
     */
    public final ScreenLockHandler handler = new ScreenLockHandler(this);

    public static class ScreenLockHandler extends Handler {

        public final WeakReference<ScreenLockDialogFragment> fragmentRef;

        public ScreenLockHandler(ScreenLockDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final ScreenLockDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // What 1 carries the method and response data, and only the screen-check
                    // method is processed. What 2 shows the error text, falling back to
                    // network_error; other values are ignored.
                    case 1:
                        String method = msg.getData().getString("method", "");
                        String response = msg.getData().getString("data");
                        if (method.equals("user/api/login/screen_check")) {
                            fragment.processResponse(response);
                        }
                        break;

                    case 2:
                        fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                        break;
                }
            }
        }
    }
}
