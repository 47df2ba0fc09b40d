/*
 * Stand-in for the 1.x banner library (not served): shows its pictures one at a time, drawn by the
 * image loader, and moves to the next one every delay while auto play is on.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    public final List<Object> images = new ArrayList<>();
    public final ImageView imageView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ImageLoader imageLoader;
    public int bannerStyle;
    public int delayTime = 2000;
    public int animation;
    public int current;
    public final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!images.isEmpty()) {
                show((current + 1) % images.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * The style is only kept: no indicator or title is drawn, unlike the library.
     */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setBannerAnimation(int animation) {
        this.animation = animation;
        return this;
    }

    /** Shows the first picture. */
    public Banner start() {
        // Unlike the library's start, this one never begins auto play; startAutoPlay must be
        // called.
        if (!images.isEmpty()) {
            show(0);
        }
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }

    public void show(int index) {
        current = index;
        imageLoader.displayImage(getContext(), images.get(index), imageView);
        // Accordion is the only animation played, as a scale-in rather than a page transition.
        if (animation == Transformer.Accordion) {
            imageView.setPivotX(0);
            imageView.setScaleX(0);
            imageView.animate().scaleX(1).start();
        }
    }
}
