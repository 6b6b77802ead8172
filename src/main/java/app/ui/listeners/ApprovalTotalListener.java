/*
 * Connects the MessageLogger callback to ApprovalActivity, so every log call on this listener
 * becomes a showTotal call on the held activity.
 */
package app.ui.listeners;

import app.logging.MessageLogger;
import dk.garnonor.navidocworkflowapproval.activities.ApprovalActivity;

/**
 * Forwards a logged message to the approval screen's summary and ignores the event name. args must
 * hold two strings, passed to showTotal in order.
 */
public final class ApprovalTotalListener implements MessageLogger {

    public final ApprovalActivity activity;

    public ApprovalTotalListener(ApprovalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void log(String eventName, Object[] args) {
        // With fewer than two arguments this throws ArrayIndexOutOfBoundsException, and a
        // non-String argument throws ClassCastException; a null element is passed on as null.
        activity.showTotal(
                (String) args[0],
                (String) args[1]
        );
    }
}
