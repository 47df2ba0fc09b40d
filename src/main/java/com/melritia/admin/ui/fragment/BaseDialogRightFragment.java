/*
 * Pins the dialog to the top end corner at full height, so in a left-to-right layout it reads as a
 * panel at the right. Its width depends on isCompactLayout, which is true on a pad.
 */
package com.melritia.admin.ui.fragment;

import android.view.Gravity;
import android.view.ViewGroup;

import com.lzy.imagepicker.view.CropImageView;

import unnamed.ImagePickerOptions;
import unnamed.StringUtils;

/** A full-height dialog at the right side: the whole screen on a phone, 600dp wide on a pad. */
public class BaseDialogRightFragment extends BaseDialogFragment {

    @Override
    public int windowGravity() {
        return Gravity.END | Gravity.TOP;
    }

    @Override
    public int windowWidth() {
        // On a pad the width is 600dp, converted to pixels by StringUtils.dpToPx; elsewhere the
        // window spans the screen.
        return isCompactLayout() ? StringUtils.dpToPx(requireContext(), 600) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int windowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** Sets up the shared image picker for an avatar: one picture, cropped square to 800 x 800. */
    public void configureImagePicker() {
        // The setters change the object getInstance returns, so call this before the picker opens.
        ImagePickerOptions imagePicker = ImagePickerOptions.getInstance();
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setOutputWidth(800);
        imagePicker.setOutputHeight(800);
        imagePicker.setFocusWidth(1000);
        imagePicker.setFocusHeight(1000);
    }
}
