/*
 * Recolours a region tab title as its selection changes: the primary colour on a blue background
 * when selected, and black on white otherwise. The scroll-progress callbacks do nothing.
 */
package com.melritia.admin.ui.fragment;

import android.widget.TextView;

import com.melritia.admin.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class RegionTitleListener implements CommonPagerTitleView.OnPagerTitleChangeListener {

    public final RegionPagerAdapter adapter;

    public final TextView titleView;

    public RegionTitleListener(RegionPagerAdapter adapter, TextView titleView) {
        this.adapter = adapter;
        this.titleView = titleView;
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // requireActivity throws if the fragment is not attached when the title is recoloured.
        titleView.setTextColor(adapter.fragment.requireActivity().getResources().getColor(R.color.black_main));
        titleView.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(adapter.fragment.requireActivity().getResources().getColor(R.color.colorPrimary));
        titleView.setBackgroundResource(R.color.table_color_blue_bg);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
