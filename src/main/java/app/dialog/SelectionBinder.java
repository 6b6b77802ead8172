/*
 * Serves as the single-choice listener for a SubstituteUserAdapter, holding the bottom sheet
 * manager, the recycler view and the selection listener that a choice is passed on with; all three
 * are set once in the constructor.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.invoice.ui.controls.SubstituteUserAdapter;

public class SelectionBinder implements SubstituteUserAdapter.SingleChoiceListener {
    public final BottomSheetManager manager;
    public final RecyclerView recyclerView;
    public final BottomSheetManager.SelectionListener listener;

    public SelectionBinder(BottomSheetManager manager, RecyclerView recyclerView, BottomSheetManager.SelectionListener listener)
    {
        this.manager = manager;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

}
