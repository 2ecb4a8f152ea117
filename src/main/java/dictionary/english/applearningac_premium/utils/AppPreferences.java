/*
 * Stores user settings in Android SharedPreferences, with each setting group in its own named
 * preference file opened in private mode. Every setter opens its file, writes one or two keys
 * through an editor and calls commit, which writes synchronously, so a getter called right
 * afterwards sees the new value. Every getter reads the same file and key and returns a fixed
 * default when nothing was stored. A setter and its getter work together only because they use the
 * same file name and key. The class keeps no state of its own; all methods are static and need
 * only a Context.
 */
package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {


    /**
     * Writes key "lang" in the LANG_SWITCH file; commit blocks until the write finishes, and its
     * boolean result is ignored here.
     */
    public static void setLanguage(Context context, String lang) {
        SharedPreferences sP = context.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("lang", lang);
        editor.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences sP = context.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
        // Until setLanguage has run, this returns "english-longman"; FavouriteWordActivity passes
        // this value to the favourites query.
        return sP.getString("lang", "english-longman");
    }

    public static void setAccessToken(Context context, String accesstoken) {
        SharedPreferences sP = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("data", accesstoken);
        editor.commit();
    }

    public static String getAccessToken(Context context) {
        SharedPreferences sP = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        // Returns the raw stored string, or an empty string when no token was saved;
        // getAccessTokenValue parses this string.
        return sP.getString("data", "");
    }

    /**
     * Parses the stored token as a JSON object and returns its "access_token" string field. If
     * parsing fails or the field is missing, the JSONException is caught, its stack trace is
     * printed and the empty initial value is returned, so callers never see an exception from
     * here.
     */
    public static String getAccessTokenValue(Context context) {
        String accessToken = "";
        try {
            JSONObject jsonObject = new JSONObject(getAccessToken(context));
            accessToken = jsonObject.getString("access_token");
            return accessToken;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    /**
     * Writes both languages in one commit, so the pair is always saved together.
     */
    public static void setTranslateLanguages(Context context, String source, String translate) {
        SharedPreferences sP = context.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("source", source);
        editor.putString("translate", translate);
        editor.commit();
    }

    /**
     * Builds a new map on each call with the keys "source" and "translate", which default to "en"
     * and "th". Changing the returned map does not change what is stored.
     */
    public static HashMap<String, String> getTranslateLanguages(Context context) {
        HashMap<String, String> translate = new HashMap<String, String>();
        SharedPreferences sP = context.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
        String source = sP.getString("source", "en");
        String translate_lang = sP.getString("translate", "th");
        translate.put("source", source);
        translate.put("translate", translate_lang);
        return translate;
    }

    public static void setNotificationsEnabled(Context context, boolean status) {
        SharedPreferences sP = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putBoolean("switch", status);
        editor.commit();
    }

    public static boolean isNotificationsEnabled(Context context) {
        SharedPreferences sP = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        // Notifications count as enabled until the user turns them off.
        return sP.getBoolean("switch", true);
    }

    public static void setContentSize(Context context, int size) {
        SharedPreferences sP = context.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putInt("size", size);
        editor.commit();
    }

    public static int getContentSize(Context context) {
        SharedPreferences sP = context.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
        // Defaults to 100 when no size was stored.
        return sP.getInt("size", 100);
    }

    /**
     * Collocation, culture and thesaurus limits all live in the LIMIT_COLLOCATIONS file under the
     * keys "limit", "culture" and "thesaurus", so the three values are independent even though
     * they share a file.
     */
    public static void setCollocationLimit(Context context, int limit) {
        SharedPreferences sP = context.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putInt("limit", limit);
        editor.commit();
    }

    public static void setCultureLimit(Context context, int limit) {
        SharedPreferences sP = context.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putInt("culture", limit);
        editor.commit();
    }

    public static void setThesaurusLimit(Context context, int limit) {
        SharedPreferences sP = context.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putInt("thesaurus", limit);
        editor.commit();
    }

    public static int getCollocationLimit(Context context) {
        SharedPreferences sP = context.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        // Each of the three limit getters defaults to 1.
        return sP.getInt("limit", 1);
    }

    public static int getCultureLimit(Context context) {
        SharedPreferences sP = context.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        return sP.getInt("culture", 1);
    }

    public static int getThesaurusLimit(Context context) {
        SharedPreferences sP = context.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
        return sP.getInt("thesaurus", 1);
    }

    public static void setSearchType(Context context, String type) {
        SharedPreferences sP = context.getSharedPreferences("TYPE_SEARCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("type", type);
        editor.commit();
    }

    /**
     * Until this is called with true, isDatabaseReady reports false.
     */
    public static void setDatabaseReady(Context context, boolean status) {
        SharedPreferences sP = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putBoolean("status", status);
        editor.commit();
    }

    /**
     * Stores a string under "status" in the TYPE file; getStartStatus returns "start" when nothing
     * was stored.
     */
    public static void setStartStatus(Context context, String type) {
        SharedPreferences sP = context.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("status", type);
        editor.commit();
    }

    public static void setHomeType(Context context, String type) {
        SharedPreferences sP = context.getSharedPreferences("HOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("type", type);
        editor.commit();
    }

    /**
     * The key "type" holds a boolean here. It does not clash with setHomeType's string "type" key,
     * because that key lives in the HOME file and this one lives in TAB.
     */
    public static void setTabEnabled(Context context, boolean status) {
        SharedPreferences sP = context.getSharedPreferences("TAB", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putBoolean("type", status);
        editor.commit();
    }

    /**
     * Writes a boolean under "tructuyen" in the PTTT file; this class has no getter for it.
     */
    public static void setTructuyenFlag(Context context, boolean status) {
        SharedPreferences sP = context.getSharedPreferences("PTTT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putBoolean("tructuyen", status);
        editor.commit();
    }

    public static String getHomeType(Context context) {
        SharedPreferences sP = context.getSharedPreferences("HOME", Context.MODE_PRIVATE);
        // Defaults to "topword".
        return sP.getString("type", "topword");
    }

    public static String getStartStatus(Context context) {
        SharedPreferences sP = context.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
        return sP.getString("status", "start");
    }

    public static String getSearchType(Context context) {
        SharedPreferences sP = context.getSharedPreferences("TYPE_SEARCH", Context.MODE_PRIVATE);
        // Defaults to "dictionary".
        return sP.getString("type", "dictionary");
    }

    public static boolean isDatabaseReady(Context context) {
        SharedPreferences sP = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        return sP.getBoolean("status", false);
    }

    public static boolean isTabEnabled(Context context) {
        SharedPreferences sP = context.getSharedPreferences("TAB", Context.MODE_PRIVATE);
        return sP.getBoolean("type", true);
    }

    public static void setThemeColor(Context context, String color) {
        SharedPreferences sP = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("color", color);
        editor.commit();
    }

    public static String getThemeColor(Context context) {
        SharedPreferences sP = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        // The activities pass this string straight to Color.parseColor, so any stored value must
        // be in a format parseColor accepts, such as the default "#RRGGBB" form.
        return sP.getString("color", "#025197");
    }

    /**
     * Stored in the FIRST_LOAD file; getPackageName returns an empty string until this has been
     * called.
     */
    public static void setPackageName(Context context, String res) {
        SharedPreferences sP = context.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString("package_name", res);
        editor.commit();
    }

    public static String getPackageName(Context context) {
        SharedPreferences sP = context.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
        return sP.getString("package_name", "");
    }

}
