/*
 * Keeps the dialog window centred and sized to its content on both axes; BaseDialogFragment
 * applies these values each time the dialog starts.
 */
package com.melritia.admin.ui.fragment;

import android.view.Gravity;
import android.view.ViewGroup;

/** A dialog in the middle of the screen. */
public class BaseDialogCenterFragment extends BaseDialogFragment {

    @Override
    public int windowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int windowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int windowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
