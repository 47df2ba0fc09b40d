/*
 * Connects the banner library's loader to Glide.
 */
package com.melritia.admin.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melritia.admin.MainApplication;
import com.youth.banner.loader.ImageLoader;

/** Draws the customer display's banner pictures with Glide. */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Only String paths go through serverUrl, so the host setting redirects web pictures; a
        // path of any other type reaches Glide unchanged.
        Glide.with(context).load(path instanceof String ? MainApplication.serverUrl((String) path) : path).into(imageView);
    }
}
