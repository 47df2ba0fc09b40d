/*
 * Wraps one AlertDialog made at construction and forwards title, message, view, buttons and cancel
 * settings to it. The setters should run before show, which shows the dialog and then makes links
 * in the message text clickable. Each button setter fills one of the dialog's three button slots,
 * so calling it again replaces that button's text and listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** The prompt CommonUtils shows: a title, a message (links clickable) or a view, and up to three buttons. */
public class PromptDialog {

    public final AlertDialog alertDialog;

    public PromptDialog(Context context) {
        alertDialog = new AlertDialog.Builder(context).create();
    }

    public boolean isDialogShowing() {
        return alertDialog.isShowing();
    }

    public void setTitle(CharSequence title) {
        alertDialog.setTitle(title);
    }

    public void setMessageText(CharSequence message) {
        alertDialog.setMessage(message);
    }

    public void setView(View view) {
        alertDialog.setView(view);
    }

    public Window getDialogWindow() {
        return alertDialog.getWindow();
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    public void setCancelable(boolean cancelable) {
        alertDialog.setCancelable(cancelable);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        alertDialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        alertDialog.show();
        // The dialog's views exist only after show(), so this lookup must come after it; the
        // result may be null, hence the check.
        TextView message = alertDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
