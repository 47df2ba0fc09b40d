/*
 * Handles a tap on a region tab: it marks that tab as selected, shows the refresh spinner, sets
 * the fragment's regionId to the tapped region's id and reloads the lockers.
 */
package com.melritia.admin.ui.fragment;

import android.view.View;

public class RegionClickListener implements View.OnClickListener {

    public final RegionPagerAdapter adapter;
    public final int position;

    public RegionClickListener(RegionPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.magicIndicator.onPageSelected(position);
        adapter.fragment.refreshLayout.setRefreshing(true);
        // The position indexes the list the tab titles come from, so position 0 is the "all" entry
        // that handleRegions added.
        adapter.fragment.regionId = adapter.regionList.getValue().getData().get(position).getId();
        LockerFragment.reload(adapter.fragment);
    }
}
