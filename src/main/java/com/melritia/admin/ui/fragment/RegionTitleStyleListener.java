/*
 * Styles one region tab title by its selection state. The selected tab gets the primary text color
 * on a blue background, and deselected tabs get black text on white. The scroll-progress callbacks
 * are left empty, so the colors change only when a selection settles, not while the user swipes.
 */
package com.melritia.admin.ui.fragment;

import android.widget.TextView;

import com.melritia.admin.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class RegionTitleStyleListener implements CommonPagerTitleView.OnPagerTitleChangeListener {
    public final RegionTabAdapter adapter;
    public final TextView titleText;

    public RegionTitleStyleListener(RegionTabAdapter adapter, TextView titleText) {
        this.adapter = adapter;
        this.titleText = titleText;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Colors are read through the dialog's context, and requireContext throws if the dialog is
        // no longer attached when this callback runs.
        titleText.setTextColor(adapter.dialog.requireContext()
                .getResources().getColor(R.color.black_main));
        titleText.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleText.setTextColor(adapter.dialog.requireContext()
                .getResources().getColor(R.color.colorPrimary));
        titleText.setBackgroundResource(R.color.table_color_blue_bg);
    }
}
