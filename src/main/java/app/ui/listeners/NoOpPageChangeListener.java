/*
 * Page change callback for the invoice document pager that ignores every event. The constructor
 * takes the screen but stores nothing.
 */
package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDocActivity;

public class NoOpPageChangeListener extends ViewPager2.OnPageChangeCallback {


    public NoOpPageChangeListener(InvoiceDocActivity activity) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }
}
