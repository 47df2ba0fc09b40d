/*
 * Shows a popup built in a fluent chain: create, then setLayout and setConfig, then a show method.
 * Each show call runs build, which inflates the layout afresh and makes a new focusable
 * wrap-content popup. It also attaches the config's click listeners, and the new popup replaces
 * the one held in popup. The layout and config are read only at build time, so they must be set
 * before showing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Shows a layout in a popup window, placed and wired by a PopupConfig. */
public class PopupBuilder {

    public final Activity activity;
    public int layoutId;
    public PopupConfig config = new PopupConfig();
    public PopupWindow popup;

    public PopupBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PopupBuilder create(Activity activity) {
        return new PopupBuilder(activity);
    }

    public PopupBuilder setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public PopupBuilder setConfig(PopupConfig config) {
        this.config = config;
        return this;
    }

    public PopupWindow build() {
        View content = LayoutInflater.from(activity).inflate(layoutId, null);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With outside touch on, a tap outside the popup closes it.
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOutsideTouchable(true);
        for (int i = 0; i < config.clickListeners.size(); i++) {
            final int id = config.clickListeners.keyAt(i);
            final View.OnClickListener listener = config.clickListeners.valueAt(i);
            // The id and listener are copied into finals so each wrapper keeps its own pair; the
            // dismiss flag is read at click time.
            content.findViewById(id).setOnClickListener(v -> {
                if (config.dismissOnClick.get(id)) {
                    popup.dismiss();
                }
                listener.onClick(v);
            });
        }
        return popup;
    }

    /** Shows the popup at the config's gravity on the screen, moved by the offset. */
    public void showAtOffset(int x, int y) {
        build().showAtLocation(activity.getWindow().getDecorView(), config.gravity, x, y);
    }

    public void showAsDropDown(View anchor) {
        build().showAsDropDown(anchor);
    }
}
