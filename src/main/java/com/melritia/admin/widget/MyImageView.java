/*
 * Adds no behaviour of its own: the three constructors pass straight to AppCompatImageView,
 * covering creation in code, inflation from XML and inflation with a default style attribute.
 */
package com.melritia.admin.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** The app's image view in layouts (the AA arrow at a table, the Wi-Fi state, the customer display). */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
