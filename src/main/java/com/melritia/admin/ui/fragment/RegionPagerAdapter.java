/*
 * Supplies the region tab strip with one title view for each entry in the region list. Each view
 * shows the region name, is recoloured by RegionTitleListener as the selection changes, and
 * reloads lockers through RegionClickListener when tapped. Both listeners reach the fragment
 * through this adapter's fields.
 */
package com.melritia.admin.ui.fragment;

import android.content.Context;
import android.widget.TextView;

import com.melritia.admin.R;
import com.melritia.admin.domain.LockerRegionInfoList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import unnamed.CommonNavigatorAdapter;
import unnamed.IPagerIndicator;
import unnamed.IPagerTitleView;

public class RegionPagerAdapter extends CommonNavigatorAdapter {

    public final LockerFragment fragment;

    public final LockerRegionInfoList regionList;

    public RegionPagerAdapter(LockerFragment fragment, LockerRegionInfoList regionList) {
        this.fragment = fragment;
        this.regionList = regionList;
    }

    @Override
    public int getCount() {
        // The count includes the "all" entry that handleRegions put at index 0.
        return regionList.getValue().getData().size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(fragment.getActivity());
        commonPagerTitleView.setContentView(R.layout.ui_pager_title_layout);
        final TextView titleText = commonPagerTitleView.findViewById(R.id.iv_item);
        titleText.setText(regionList.getValue().getData().get(index).getName());
        commonPagerTitleView.setOnPagerTitleChangeListener(new RegionTitleListener(this, titleText));
        commonPagerTitleView.setOnClickListener(new RegionClickListener(this, index));
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator is returned, so the title colours alone mark the selected tab.
        return null;
    }
}
