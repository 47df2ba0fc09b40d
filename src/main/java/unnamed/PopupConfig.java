/*
 * Holds placement and per-view click settings, which PopupBuilder reads only when it builds a
 * popup, so later changes never reach a popup already built.
 */
package unnamed;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

/** How a PopupBuilder popup is placed, and the click listeners of the views in its layout. */
public class PopupConfig {

    public int gravity = Gravity.NO_GRAVITY;
    public final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
    public final SparseArray<Boolean> dismissOnClick = new SparseArray<>();

    public PopupConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Listens to clicks on the view with that id; with dismiss set, the popup closes first. */
    public PopupConfig addClickListener(int viewId, View.OnClickListener listener, boolean dismiss) {
        // Both arrays are keyed by view id and written together, so every listener has a dismiss
        // flag; adding an id again replaces both.
        clickListeners.put(viewId, listener);
        dismissOnClick.put(viewId, dismiss);
        return this;
    }
}
