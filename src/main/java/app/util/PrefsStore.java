/*
 * Wraps one private SharedPreferences file as a lazily created singleton. The user id, password,
 * server and token keys are stored as given; the other keys get "_" plus AppState.userId appended.
 * Per-user reads and writes therefore depend on that id being loaded first, through getUserId or
 * putUserString. Only the password is encrypted: it is stored as the output of encrypt and read
 * back through decrypt, with an AES/GCM key kept in the Android key store.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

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
            // When the application class's static instance is not yet set, the application context
            // is cast to that class and used instead.
            NavidocWorkflow.instance = ((NavidocWorkflow) NavidocWorkflow.appContext);
        }
        preferences = NavidocWorkflow.instance.getSharedPreferences("time_preferences", Context.MODE_PRIVATE);
        // One editor is kept and reused for every write. apply commits in memory at once and saves
        // to disk in the background.
        editor = preferences.edit();
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public String getUserId() {
        // Also refreshes AppState.userId as a side effect, and later per-user keys rely on it.
        AppState.userId = getInstance().preferences.getString("pref_user_id", "");
        return AppState.userId;
    }

    public String getUserPass() {
        return decrypt(getInstance().preferences.getString("pref_user_pass", ""));
    }

    public String getUserValue(String key) {
        if (key.equalsIgnoreCase("pref_lang")) {
            // With AppState.userId "u1", the language is read from "pref_lang_u1". An empty id
            // reads "pref_lang_".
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
        // An empty or missing language also counts as Danish.
        return !getLanguage().contains("Eng");
    }

    public boolean isFaceIdEnabled() {
        // getUserId is called first, so AppState.userId is reloaded before the per-user key is
        // built. Alerts default to on and face id defaults to off.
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
        if (key.equalsIgnoreCase("pref_user_pass")) value = encrypt(value);
        // The user id is stored globally and copied into AppState.userId, so later per-user writes
        // go under the new id.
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

    // The password is kept encrypted with an AES key that stays in the Android key store.
    public static SecretKey passwordKey() throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        // The key alias reuses the password key name. The key is created once and loaded on every
        // later call.
        if (store.containsAlias("pref_user_pass")) {
            return (SecretKey) store.getKey("pref_user_pass", null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("pref_user_pass", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    // "iv:ciphertext" in Base64; without a key store (before Android 6) nothing is kept.
    public static String encrypt(String value) {
        // An empty password, or an Android version before 6, stores "", which reads back as no
        // password.
        if (value.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            // The cipher generates a fresh random IV on init. The IV is saved before the
            // ciphertext because decrypt needs it.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // An empty or unreadable value gives "", so the password is asked for again.
    public static String decrypt(String value) {
        String[] parts = value.split(":");
        // Base64 never contains ':', so a value from encrypt always splits into exactly two parts.
        if (parts.length != 2) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the GCM tag length in bits. An altered ciphertext or a missing key fails
            // here, and the method returns "".
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
