package com.lzy.imagepicker.view;

/** Stand-in for the image picker library's crop view (the library isn't served): its frame shapes. */
public class CropImageView {

    /**
     * The library's CropImageView is an image view; here it only holds Style.
     */
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
