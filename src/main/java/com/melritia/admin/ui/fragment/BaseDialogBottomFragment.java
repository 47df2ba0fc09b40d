/*
 * Sets the dialog window against the bottom edge, full width and only as tall as its content;
 * BaseDialogFragment applies these values when the dialog starts.
 */
package com.melritia.admin.ui.fragment;

import android.view.Gravity;
import android.view.ViewGroup;

/** A dialog along the bottom of the screen. */
public class BaseDialogBottomFragment extends BaseDialogFragment {

    @Override
    public int windowGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int windowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int windowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
