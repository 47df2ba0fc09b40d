/*
 * Supplies the region tabs for the table search dialog's indicator. The tab count and the titles
 * come from the region list's data. Each title view gets a style listener that recolors it when it
 * is selected and a click listener that switches the region and reloads the tables. No indicator
 * view is supplied for under the tabs.
 */
package com.melritia.admin.ui.fragment;

import android.content.Context;
import android.widget.TextView;

import com.melritia.admin.R;
import com.melritia.admin.domain.TableRegionList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import unnamed.CommonNavigatorAdapter;
import unnamed.IPagerIndicator;
import unnamed.IPagerTitleView;

public class RegionTabAdapter extends CommonNavigatorAdapter {
    /**
     * Its activity builds each title view, and the click listener writes the chosen region into
     * its state.
     */
    public final TableSearchDialogFragment dialog;

    public final TableRegionList regionList;

    public RegionTabAdapter(TableSearchDialogFragment fragment, TableRegionList list) {
        dialog = fragment;
        regionList = list;
    }

    @Override
    public int getCount() {
        // The count includes the "all" entry that the dialog inserts at index 0, so two server
        // regions give three tabs.
        return regionList.getValue().getData().size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int i) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(dialog.getActivity());
        titleView.setContentView(R.layout.ui_pager_title_layout);
        TextView titleText = titleView.findViewById(R.id.iv_item);
        titleText.setText(regionList.getValue().getData().get(i).getName());
        titleView.setOnPagerTitleChangeListener(new RegionTitleStyleListener(this, titleText));
        titleView.setOnClickListener(new RegionTabClickListener(this, i));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Null is returned, so the navigator has no indicator view to draw.
        return null;
    }
}
