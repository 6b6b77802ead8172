/*
 * When clicked, switches the app to Danish, saves the Danish language name as the user's
 * "pref_lang" preference, closes the open bottom sheet and reports "clicked" with that name to the
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.util.AppUtils;
import app.util.PrefsStore;

import dk.garnonor.navidocworkflowapproval.R;

public class DanishLocaleListener implements View.OnClickListener{
    public final BottomSheetManager manager;
    public final Context context;
    public final BottomSheetManager.SelectionListener listener;

    public DanishLocaleListener(BottomSheetManager manager, Context context, BottomSheetManager.SelectionListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Locale and preference are set before the sheet closes and the listener runs, so the
        // listener sees the new language already in effect.
        AppUtils.setLocale("da", "DK");
        PrefsStore.getInstance().putUserString("pref_lang", context.getResources().getString(R.string.danish));
        manager.dismiss();
        listener.onEvent("clicked", context.getResources().getString(R.string.danish));
    }
}
