/*
 * Static helpers that read and write settings in the app's default SharedPreferences: brand-kit
 * fonts and colors, category lists and the default logo path. Each value is stored as a single
 * string, and lists are stored as comma-joined text. The class also decides whether debug features
 * are forced on by checking for a test-server config file on external storage, a check
 * DeveloperSettingsFragment relies on. Every method depends on App.instance being set.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

import sytevo.ui.CommonUtils;
import app.background.FontManager;
import util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SettingsPrefs {

    /**
     * Built once, when the class loads, from the external storage root plus a fixed folder and
     * file name; isTestServerConfigPresent checks this path.
     */
    public static final String testServerConfigPath = CommonUtils.INSTANCE.concatTwo(Environment.getExternalStorageDirectory().getAbsolutePath() + "/example/add", "/testserver.config");

    /**
     * Looks up the stored font name in FontManager. With an empty-string default, a missing key
     * passes an empty name to getFont; the fresh FontItem is returned only when getString gives
     * null.
     */
    public static FontItem getBrandKitMainTitle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        String brandKitMainTitle = prefs.getString("brand_kit_main_title", "");
        if (brandKitMainTitle != null) {
            return FontManager.FontManagerHolder.instance.getFont(brandKitMainTitle);
        }

        return new FontItem(App.instance.getApplicationContext());
    }

    /**
     * Same lookup as the main title, using the brand_kit_sub_title key.
     */
    public static FontItem getBrandKitSubTitle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        String brandKitSubTitle = prefs.getString("brand_kit_sub_title", "");
        if (brandKitSubTitle != null) {
            return FontManager.FontManagerHolder.instance.getFont(brandKitSubTitle);
        }

        return new FontItem(App.instance.getApplicationContext());
    }

    /**
     * Stored as comma-separated integers, so "12,34" becomes [12, 34]. An empty or missing value
     * gives an empty list, and any entry that is not an integer throws NumberFormatException.
     */
    public static ArrayList getBrandKitColors() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        String brandKitColors = prefs.getString("brand_kit_colors", "");
        ArrayList colors = new ArrayList();
        if (!brandKitColors.isEmpty()) {
            String[] colorStrings = brandKitColors.split(",");
            for (String colorString : colorStrings) {
                colors.add(Integer.parseInt(colorString));
            }
        }

        return colors;
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b"; an empty or missing value
     * gives an empty list.
     */
    public static ArrayList<String> getPersonalizedCategories() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        String personalCategories = prefs.getString("personalized_categories", "");
        ArrayList categories = new ArrayList();
        if (!personalCategories.isEmpty()) {
            String[] groupStrings = personalCategories.split(",");
            categories.addAll(Arrays.asList(groupStrings));
        }

        return categories;
    }

    /**
     * When no user list is stored, falls back to the personalized list minus special_Personal_Use
     * and saves the result, so later calls read it directly. Example: personalized
     * "x,special_Personal_Use,y" returns [x, y] and stores "x,y". If the personalized list is
     * empty too, an empty string is saved and the fallback runs again on the next call.
     */
    public static ArrayList<String> getUserPreferenceCategories() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        String userCategories = prefs.getString("user_preference_categories", "");
        ArrayList categories = new ArrayList();
        if (!userCategories.isEmpty()) {
            String[] cateStrings = userCategories.split(",");
            categories.addAll(Arrays.asList(cateStrings));
        } else {
            ArrayList defaultList = SettingsPrefs.getPersonalizedCategories();
            // categories and defaultList are now the same list, so the removal below also changes
            // what gets saved.
            categories = defaultList;
            categories.remove("special_Personal_Use");
            SettingsPrefs.saveUserPreferenceCategories(defaultList);
        }
        return categories;
    }

    public static String getDefaultLogoPath() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        // Returns null when no logo path has been stored.
        return prefs.getString("key_default_logo_path", null);
    }

    /**
     * True when the stored flag is set or the test-server config file exists.
     */
    public static boolean isTemplateNameEnabled() {
        return PathUtils.getBoolean(App.instance, "Key_show_template_name", false) ||
                isTestServerConfigPresent();
    }

    public static boolean isServiceTestDomainEnabled() {
        return
            PathUtils.getBoolean(App.instance, "Key_service_test_domain", false) ||
            isTestServerConfigPresent();
    }

    /**
     * Checks the file system on every call; the result is not cached.
     */
    public static boolean isTestServerConfigPresent() {
        final String testServerConfigPath = SettingsPrefs.testServerConfigPath;
        return (new File(testServerConfigPath)).exists();
    }

    public static void saveUserPreferenceCategories(ArrayList categories) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Joins with commas to match the split in getUserPreferenceCategories; an entry that
        // itself contains a comma would come back as two entries.
        editor.putString("user_preference_categories", String.join(",", categories));
        // apply() updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }
}
