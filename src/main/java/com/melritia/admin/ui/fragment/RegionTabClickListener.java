/*
 * Handles a tap on one region tab. It marks that tab selected, shows the refresh spinner, stores
 * the tapped region's id in the dialog and asks the dialog to reload its tables.
 */
package com.melritia.admin.ui.fragment;

import android.view.View;

public class RegionTabClickListener implements View.OnClickListener {
    public final RegionTabAdapter adapter;
    public final int index;

    public RegionTabClickListener(RegionTabAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        TableSearchDialogFragment dialog = adapter.dialog;
        dialog.magicIndicator.onPageSelected(index);
        dialog.refreshLayout.setRefreshing(true);
        // This must be set before the reload, because loadTables reads regionId when it builds its
        // request.
        dialog.regionId = adapter.regionList.getValue().getData().get(index).getId();
        TableSearchDialogFragment.triggerLoadTables(dialog);
    }
}
