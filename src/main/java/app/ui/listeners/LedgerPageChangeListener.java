/*
 * Keeps the ledger screen's page counter in step with the posting pager. Only page selection is
 * handled.
 */
package app.ui.listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import dk.garnonor.navidocworkflowapproval.activities.LedgerActivity;

public class LedgerPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final LedgerActivity activity;

    public LedgerPageChangeListener(LedgerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        // The counter updates only while it is visible and the adapter has items. For example,
        // selecting index 2 of 5 shows "3/5", since i is zero-based.
        if (this.activity.totalLinesText.getVisibility() == View.VISIBLE && this.activity.postingAdapter.getItemCount() > 0)
            this.activity.totalLinesText.setText(String.valueOf(i + 1).concat("/").concat(String.valueOf(this.activity.postingAdapter.getItemCount())));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
}
