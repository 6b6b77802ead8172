package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import dk.garnonor.navidocworkflowapproval.NavidocWorkflow;

public class PrefsStore {
    public static PrefsStore instance;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    // preference keys; the first three and the token are global, the others per user
    public final String userIdKey = "pref_user_id";
    public final String userPassKey = "pref_user_pass";
    public final String userServerKey = "pref_server";
    public final String tokenKey = "pref_token";
    public final String langKey = "pref_lang";
    public final String companyIdKey = "pref_company_id";
    public final String alertsKey = "pref_alerts";
    public final String faceIDKey = "pref_face_id";

    public PrefsStore() {
        if (NavidocWorkflow.instance == null) {
            NavidocWorkflow.instance = ((NavidocWorkflow) NavidocWorkflow.appContext);
        }
        preferences = NavidocWorkflow.instance.getSharedPreferences("time_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public String getUserId() {
        AppState.userId = getInstance().preferences.getString("pref_user_id", "");
        return AppState.userId;
    }

    public String getUserPass() {
        return getInstance().preferences.getString("pref_user_pass", "");
    }

    public String getUserValue(String key) {
        if (key.equalsIgnoreCase("pref_lang")) {
            return getInstance().preferences.getString(key + "_" + AppState.userId, "");
        }
        return getInstance().preferences.getString(key + "_" + AppState.userId, "");
    }

    public Integer getCompanyId() {
        return getInstance().preferences.getInt("pref_company_id" + "_" + AppState.userId, -1);
    }

    public String getLanguage() {
        return getInstance().preferences.getString("pref_lang" + "_" + AppState.userId, "");
    }

    // Convenience methods for checking specific states
    public boolean isDanish() {
        return !getLanguage().contains("Eng");
    }

    public boolean isFaceIdEnabled() {
        return getInstance().preferences.getBoolean(
                "pref_face_id" + "_" + getUserId(),
                false
        );
    }

    public boolean isAlertsEnabled() {
        return getInstance().preferences.getBoolean(
                "pref_alerts" + "_" + getUserId(),
                true
        );
    }

    // User Preference methods
    public void putUserString(String key, String value) {
        if (key.equalsIgnoreCase("pref_user_id")) {
            AppState.userId = value;
            editor.putString(key, value);
        } else if (key.equalsIgnoreCase("pref_user_pass") ||
                key.equalsIgnoreCase("pref_server") ||
                key.equalsIgnoreCase(tokenKey)) {
            editor.putString(key, value);
        } else {
            editor.putString(key + "_" + AppState.userId, value);
        }
        editor.apply();
    }

    public void putUserBoolean(String key, boolean value) {
        editor.putBoolean(key + "_" + AppState.userId, value);
        editor.apply();
    }

    public void putUserInt(String key, int value) {
        editor.putInt(key + "_" + AppState.userId, value);
        editor.apply();
    }
}
