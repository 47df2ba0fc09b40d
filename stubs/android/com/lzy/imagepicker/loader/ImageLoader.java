package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** Stand-in for the image picker library's loader (the library isn't served): draws a picture file. */
public interface ImageLoader {

    /**
     * The library's interface also declares clearMemoryCache; here only displayImage.
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
