/*
 * Turns a dialog's "alertClicked" event (matched ignoring case) into a "reload" or "backPressed"
 * event on the owner adapter's event bus. Other events do nothing.
 */
package app.invoice.ui.controls;

import app.dialog.DialogManager;

public final class AlertClickListener implements DialogManager.DialogCallback {
    public final PostingLinesAdapter.ServiceListener owner;
    public final int action;

    public AlertClickListener(PostingLinesAdapter.ServiceListener owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onAction(String event, Object[] params) {
        if(event.equalsIgnoreCase("alertClicked")) {
            // Action 115 goes back only when the adapter holds at most one item. With two or more
            // items it reloads instead.
            if(action == 115) {
                if(owner.adapter.getItemCount() <= 1) {
                    owner.adapter.eventBus.log("backPressed");
                } else {
                    owner.adapter.eventBus.log("reload");
                }
            } else {
                owner.adapter.eventBus.log("reload");
            }
        }
    }
}
