/*
 * Wraps a single field write as a Runnable, so it can be handed to anything that accepts one.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

/**
 * Sets ApprovalActivity.exitPending to false when run. Until then it holds a reference to the
 * activity.
 */
public final class ClearExitPendingTask implements Runnable {
    public final ApprovalActivity activity;

    public ClearExitPendingTask (ApprovalActivity approvalActivity) { activity = approvalActivity; }

    //region Runnable implementation

    @Override
    public final void run() {
        // Running it more than once leaves the flag false.
        activity.exitPending = false;
    }

    //endregion Runnable implementation
}
