/*
 * Wraps a text view behind two named setters, for text and background drawable; with only the code
 * constructor, it is made in code.
 */
package com.melritia.admin.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/** A guide bubble: a short text on a background. */
public class GuideView extends AppCompatTextView {

    public GuideView(Context context) {
        super(context);
    }

    public void setGuideText(String text) {
        setText(text);
    }

    public void setGuideBackground(int resId) {
        setBackgroundResource(resId);
    }
}
