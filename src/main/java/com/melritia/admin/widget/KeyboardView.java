/*
 * Inflates its layout into itself, then lays out the twelve key labels in a three-column grid
 * through KeyboardAdapter and keeps the two pay buttons from the same layout. A single listener,
 * set through setOnKeyBoardClickListener, receives both the key clicks (via the adapter) and the
 * two pay-button clicks. showKeyboard makes the view visible and plays the bottom slide-in
 * animation.
 */
package com.melritia.admin.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melritia.admin.R;

import java.util.Arrays;
import java.util.List;

import unnamed.KeyboardAdapter;

/**
 * The cashier's on-screen keypad: digits, the decimal point (position 9) and delete, with the
 * WeChat and Alipay collect buttons beneath.
 */
public class KeyboardView extends LinearLayout {
    /**
     * With three columns the order gives rows 1-2-3, 4-5-6 and 7-8-9, then ".", "0" and an empty
     * label at positions 9, 10 and 11. Arrays.asList is fixed-size, so adding or removing entries
     * throws.
     */
    public final List<String> dataList = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "");
    public KeyboardAdapter adapter;
    public Button wxpay;
    public Button alipay;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view is what lets the findViewById calls below reach the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.ui_keyboard_view, this, true);
        RecyclerView keys = findViewById(R.id.keyboard_keys);
        keys.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new KeyboardAdapter(context, dataList);
        keys.setAdapter(adapter);
        wxpay = findViewById(R.id.keyboard_wxpay);
        alipay = findViewById(R.id.keyboard_alipay);
    }

    public List<String> getDataList() {
        return dataList;
    }

    public Button getWxpay() {
        return wxpay;
    }

    public Button getAlipay() {
        return alipay;
    }

    public boolean isKeyboardShown() {
        return getVisibility() == VISIBLE;
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in));
    }

    /**
     * The same listener serves the keys and both pay buttons; calling this again replaces all
     * three.
     */
    public void setOnKeyBoardClickListener(final KeyboardAdapter.OnKeyBoardClickListener listener) {
        adapter.setOnKeyBoardClickListener(listener);
        wxpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWxpayClick(v);
            }
        });
        alipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlipayClick(v);
            }
        });
    }
}
