/* Stand-in for the 1.x banner library (not served): the loader a Banner draws each picture with. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The library's loader also has createImageView, giving a plain ImageView; this stub lacks it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
