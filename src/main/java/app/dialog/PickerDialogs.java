/*
 * Holds the listener the option sheet's adapter is given. It pairs the BottomSheetManager that
 * shows the sheet with the SelectionListener that receives the choice, and both are fixed when it
 * is built.
 */
package app.dialog;

import app.invoice.ui.controls.OptionSheetAdapter;

/**
 * Callbacks of the picker sheets that BottomSheetManager opens.
 */
public class PickerDialogs {

    /** The option sheet's adapter listener: the adapter closes the sheet through owner, then reports to callback. */
    public static final class OptionSheetCallback implements OptionSheetAdapter.OptionListener {
        public final BottomSheetManager owner;
        public final BottomSheetManager.SelectionListener callback;

        public OptionSheetCallback(BottomSheetManager owner, BottomSheetManager.SelectionListener callback) {
            this.owner = owner;
            this.callback = callback;
        }
    }
}
