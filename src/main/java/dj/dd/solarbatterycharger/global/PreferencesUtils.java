package dj.dd.solarbatterycharger.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences, such as the cached server responses.
 */
public class PreferencesUtils {

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Every instance reads and writes the same preferences file, which Android keeps one copy of.
     */
    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Gives "" for a key never set.
     */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }
}
