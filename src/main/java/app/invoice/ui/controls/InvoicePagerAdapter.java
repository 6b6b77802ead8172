/*
 * Builds two argument bundles once, in the constructor, from an invoice and its approval info. It
 * then hands one of them to a new fragment each time ViewPager2 asks for a page.
 */
package app.invoice.ui.controls;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.invoice.detail.AuditTrailFragment;
import app.invoice.detail.InvoiceDetailFragment;
import app.invoice.model.Invoice;
import app.invoice.model.approval.ApprovalInfo;

/**
 * Two-page pager. Position 0 shows invoice details built from baseArgs, and every other position
 * shows the audit trail page built from auditTrailArgs.
 */
public class InvoicePagerAdapter extends FragmentStateAdapter {

    /**
     * The same Bundle object is passed to every InvoiceDetailFragment.newInstance call. It is only
     * written to in the constructor.
     */
    public final Bundle baseArgs = new Bundle();
    public final Bundle auditTrailArgs;

    public InvoicePagerAdapter(@NonNull FragmentActivity host,
                               Invoice invoice, ApprovalInfo approvalInfo) {
        super(host);
        baseArgs.putSerializable("invoice", invoice);
        // approvalInfo is dereferenced, so it must not be null. "notes" and "awaitNotes" are added
        // only when set. The strings after them are put as they are, so a null field becomes a
        // null entry.
        if(approvalInfo.attNotesString != null)
            baseArgs.putString("notes", approvalInfo.attNotesString);

        if(approvalInfo.awaitNotes != null)
            baseArgs.putString("awaitNotes", approvalInfo.awaitNotes);

        baseArgs.putString("ShowPostLabel", approvalInfo.showPostLabel);
        baseArgs.putString("StatusStr", approvalInfo.strStatus);
        baseArgs.putString("owner", approvalInfo.owner);
        baseArgs.putString("releaser", approvalInfo.releaser);
        baseArgs.putString("postBy", approvalInfo.postBy);
        baseArgs.putString("approver", approvalInfo.approver);
        baseArgs.putString("distribution", approvalInfo.distribution);
        // "lineApproval" carries the advanced post button's label only when that button exists and
        // has partialLineApr set. Otherwise the key is absent.
        if(approvalInfo.advPostBtn != null) {
            if(approvalInfo.advPostBtn.partialLineApr)
                baseArgs.putString("lineApproval", approvalInfo.advPostBtn.label);
        }

        auditTrailArgs = new Bundle();
        // Reading pkId dereferences invoice, so a null invoice fails here even though
        // putSerializable above accepted it.
        auditTrailArgs.putInt("PKID", invoice.pkId);
        // A null or empty logger list is left out of the audit trail arguments.
        if(approvalInfo.loggerList != null && approvalInfo.loggerList.size() > 0) {
            auditTrailArgs.putSerializable("loggerList", approvalInfo.loggerList);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        if(position == 0) {
            fragment = InvoiceDetailFragment.newInstance(baseArgs);
        } else {
            fragment = AuditTrailFragment.newInstance(auditTrailArgs);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed at 2, so ViewPager2 only asks for positions 0 and 1.
        return 2;
    }
}
