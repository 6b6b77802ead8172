/*
 * Callback for ViewPager2 page changes that ignores the activity it is given and leaves all three
 * callbacks empty, so registering it reacts to no page change.
 */
package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

public class PageChangeListener  extends ViewPager2.OnPageChangeCallback {

    public PageChangeListener(InvoiceDetailActivity activity) {
    }

    //region OnPageChangeCallback implementation

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }
    //endregion OnPageChangeCallback implementation
}
