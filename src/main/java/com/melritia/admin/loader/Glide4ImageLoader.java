/*
 * Connects the image picker's loader interface to Glide 4 for local picture files.
 */
package com.melritia.admin.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/** Draws the image picker's picture files with Glide 4, at the size the picker asks for. */
public class Glide4ImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // path is a local file path turned into a file Uri. override makes Glide decode at the
        // picker's width and height rather than the view's size.
        Glide.with(activity).load(Uri.fromFile(new File(path))).override(width, height).into(imageView);
    }
}
