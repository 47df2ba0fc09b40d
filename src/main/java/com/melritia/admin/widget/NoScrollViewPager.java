/*
 * Turning noScroll on makes the pager ignore touches entirely, while setCurrentItem still changes
 * the page.
 */
package com.melritia.admin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off, so only code changes the page. */
public class NoScrollViewPager extends ViewPager {

    public boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With noScroll on, the pager never claims a drag from its children.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With noScroll on, touches that reach the pager itself are ignored.
        return !noScroll && super.onTouchEvent(event);
    }
}
