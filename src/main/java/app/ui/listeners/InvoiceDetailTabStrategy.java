/*
 * TabLayoutMediator calls onConfigureTab once per page when it builds the tabs. This call returns
 * at once, so each tab keeps the defaults TabLayout gives it.
 */
package app.ui.listeners;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Leaves each tab as it is (the tabs are bare dots) and keeps nothing from the activity argument.
 */
public class InvoiceDetailTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {

    public InvoiceDetailTabStrategy (InvoiceDetailActivity activity) { }

    /**
     * position is ignored, so every tab is treated alike.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) { }
}
