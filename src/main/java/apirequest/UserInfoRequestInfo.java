/*
 * Request for the current user's info. It sends only the base fields with type "getUserInfo" and
 * has no data object.
 */
package apirequest;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import errors.RequestException;

public class UserInfoRequestInfo extends BaseRequestInfo {

    public UserInfoRequestInfo(@NonNull String accessToken) {
        super(accessToken);
    }

    @Override
    public final String getRequestType() {
        return "getUserInfo";
    }

    @Override
    public final JSONObject buildRequestJson() throws RequestException {
        // Gives, for example, {"version":1,"accessToken":…,"requestType":"getUserInfo"}.
        return buildBaseJson();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("UserInfoRequestInfo{");
        sb.append(" } ");
        sb.append("\n");
        return sb.toString();
    }
}
