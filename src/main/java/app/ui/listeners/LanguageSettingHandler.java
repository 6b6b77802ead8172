package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.SettingsActivity;

import app.dialog.BottomSheetManager;

public final class LanguageSettingHandler implements BottomSheetManager.SelectionListener {
    public final SettingsActivity activity;

    public LanguageSettingHandler(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String s, Object[] o) {
        SettingsActivity act = activity;
        // Reacts only to "clicked" in any case; o[0] must hold the chosen String, which becomes
        // selectedLanguage and the language label text.
        if(s.equalsIgnoreCase("clicked")) {
            act.selectedLanguage = (String)o[0];
            act.currentLanguageText.setText(act.selectedLanguage);
        }
    }
}
