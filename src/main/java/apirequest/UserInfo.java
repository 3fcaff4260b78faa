/*
 * Holds a signed-in user's profile: id, name, email, avatar and menu entries. The fields come
 * either from direct arguments or from JSON through parseJson, which sets only the keys present
 * and leaves the others as they were. getDisplayName falls back to the part of the e-mail before
 * the "@" when the name is blank.
 */
package apirequest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public String userId;
    public String userName;
    public String userEmail;
    public String avatar;
    /**
     * Raw list of UserMenuItem; null unless parsed JSON had a "userMenu" key.
     */
    public ArrayList userMenu;

    public class UserMenuItem {

        public UserMenuItem(@NonNull String item, String url) {

        }
    }

    public UserInfo(@NonNull String userId, @NonNull String userName, @NonNull String userEmail, String avatar) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.avatar = avatar;
    }

    public UserInfo(@NonNull String userInfoData) throws JSONException {
        // A null or empty string leaves every field null and does not throw.
        if (TextUtils.isEmpty(userInfoData)) {
            return;
        }
        // Text that is not valid JSON throws JSONException to the caller.
        parseJson(new JSONObject(userInfoData));
    }

    public UserInfo(@NonNull JSONObject userInfoObj) throws JSONException {
        parseJson(userInfoObj);
    }

    public final String getDisplayName() {
        String name = this.userName;
        // A blank user name falls back to the local part of the e-mail address.
        if (!(this.userName == null || this.userEmail == null || !this.userName.trim().isEmpty() || this.userEmail.isEmpty() || !this.userEmail.contains("@"))) {
            String[] split = this.userEmail.split("@");
            if (split.length > 0) {
                return split[0];
            }
        }
        return name;
    }

    public final void parseJson(JSONObject userInfoObj) throws JSONException {
        if (userInfoObj.has("userID")) {
            this.userId = userInfoObj.getString("userID");
        }
        if (userInfoObj.has("userName")) {
            this.userName = userInfoObj.getString("userName");
        }
        if (userInfoObj.has("userEmail")) {
            this.userEmail = userInfoObj.getString("userEmail");
        }
        if (userInfoObj.has("avatar")) {
            this.avatar = userInfoObj.getString("avatar");
        }
        if (userInfoObj.has("userMenu")) {
            // A new list replaces any earlier one, even if the new JSON array is empty.
            this.userMenu = new ArrayList();
            JSONArray menuArray = userInfoObj.getJSONArray("userMenu");
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject menuObject = menuArray.getJSONObject(i);
                if (menuObject != null) {
                    // An entry with a missing or empty "item" is skipped. A missing "URL" becomes
                    // an empty string, and the entry is still kept.
                    String item = menuObject.has("item") ? menuObject.getString("item") : "";
                    String url = menuObject.has("URL") ? menuObject.getString("URL") : "";
                    if (!TextUtils.isEmpty(item)) {
                        this.userMenu.add(new UserMenuItem(item, url));
                    }
                }
            }
        }
    }
}
