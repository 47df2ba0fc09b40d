package com.melritia.admin.ui.fragment;

import android.view.Gravity;
import android.view.ViewGroup;

import unnamed.StringUtils;

/** A full-height dialog at the right side: the whole screen on a phone, 600dp wide on a pad. */
public class BaseDialogRightFragment extends BaseDialogFragment {

    @Override
    public int windowGravity() {
        return Gravity.END | Gravity.TOP;
    }

    @Override
    public int windowWidth() {
        return isCompactLayout() ? StringUtils.dpToPx(requireContext(), 600) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int windowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
