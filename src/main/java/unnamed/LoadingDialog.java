/*
 * Shows a modal loading dialog without a title, built from a fixed layout, which a tap outside it
 * does not dismiss; on tablets its window also fills the screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.melritia.admin.R;

public class LoadingDialog extends Dialog {
    public Context context;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The window is stretched and made full screen only when the device is a tablet; phones keep
     * the theme's own size.
     */
    private void applyFullScreen() {
        if (getWindow() != null) {
            if (DeviceUtils.isPad(context)) {
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ui_loading_dialog);
        // Runs after setContentView, so the layout and flags apply to a window that already has
        // content.
        applyFullScreen();
        ProgressBar progressBar = this.findViewById(R.id.progressbar);
        setCanceledOnTouchOutside(false);
    }
}
