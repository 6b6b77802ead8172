/*
 * Applies a bottom-sheet language pick on the settings screen, changing only the screen's
 * selectedLanguage field and its label. Nothing is saved or restarted in this listener.
 */
package app.ui.listeners;

import dk.garnonor.navidocworkflowapproval.activities.SettingsActivity;

import app.dialog.BottomSheetManager;

public final class LanguageSettingHandler implements BottomSheetManager.SelectionListener {
    /**
     * The settings screen whose selectedLanguage and currentLanguageText are updated.
     */
    public final SettingsActivity activity;

    public LanguageSettingHandler(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventName, Object[] args) {
        SettingsActivity screen = activity;
        // Reacts only to "clicked" in any case; args[0] must hold the chosen String, which becomes
        // selectedLanguage and the language label text.
        if(eventName.equalsIgnoreCase("clicked")) {
            screen.selectedLanguage = (String)args[0];
            screen.currentLanguageText.setText(screen.selectedLanguage);
        }
    }
}
