/*
 * The library's item also holds name, size and dimensions; here only path.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** Stand-in for the image picker library's ImageItem (the library isn't served): one picked picture. */
public class ImageItem implements Serializable {

    /** The picture's file (after cropping, the cropped copy). */
    public String path;

    @Override
    public String toString() {
        return "ImageItem{path='" + path + "'}";
    }
}
