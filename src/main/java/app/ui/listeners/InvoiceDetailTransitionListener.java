package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.InvoiceDetailActivity;

/**
 * Declares no members and keeps nothing from the activity argument.
 */
public class InvoiceDetailTransitionListener implements e.c.a.c.a0.e_2.b {

    public InvoiceDetailTransitionListener (InvoiceDetailActivity activity) { }
}
