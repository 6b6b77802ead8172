/*
 * Sets the locale of each activity that extends this class before its base context is attached.
 * The saved "pref_lang" value picks en-US or da-DK, and the choice is stored in AppState.locale
 * and the JVM default before the configuration is applied.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import app.util.AppState;
import app.util.PrefsStore;

import java.util.Locale;

public abstract class LocaleActivity extends androidx.fragment.app.FragmentActivity {

    public Activity activity = null;
    public String language = null;

    @Override
    public void attachBaseContext(Context newBase) {

        language = PrefsStore.getInstance().getUserValue("pref_lang");
        Locale locale;

        // The check is case-sensitive, so only values containing "Eng" give English, and any other
        // value gives Danish. A missing preference that returns null throws here.
        if (language.contains("Eng")) {
            locale = new Locale("en", "US");
        }
        else {
            locale = new Locale("da", "DK");
        }
        AppState.locale = locale;

        Locale.setDefault(locale);
        // Above Android N a new configuration context replaces newBase, while N and older update
        // the shared Resources in place.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.setLocale(locale);
            newBase = newBase.createConfigurationContext(configuration);
        }
        else {
            try {
                Resources resources = newBase.getResources();
                Configuration config = resources.getConfiguration();
                config.locale = locale;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.attachBaseContext(newBase);
    }
}
