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
    public void onAction(String s, Object[] o) {
        PostingLinesAdapter.ServiceListener holder = owner;
        int act = action;
        // Reacts only to "alertClicked". For action 115, a list with at most one item posts
        // "backPressed"; every other case posts "reload".
        if(s.equalsIgnoreCase("alertClicked")) {
            if(act == 115) {
                if(holder.adapter.getItemCount() <= 1) {
                    holder.adapter.eventBus.log("backPressed");
                } else {
                    holder.adapter.eventBus.log("reload");
                }
            } else {
                holder.adapter.eventBus.log("reload");
            }
        }
    }
}
