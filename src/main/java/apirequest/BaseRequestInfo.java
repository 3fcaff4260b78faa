/*
 * Base for API request descriptions. Subclasses name their request type and build the full request
 * JSON, usually starting from buildBaseJson, which fills in the version, access token and type.
 * toString includes the access token.
 */
package apirequest;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import errors.RequestException;
import util.PathUtils;

public abstract class BaseRequestInfo {

    public final String mAccessToken;

    public BaseRequestInfo(@NonNull String accessToken) {
        this.mAccessToken = accessToken;
    }

    public abstract String getRequestType();

    public abstract JSONObject buildRequestJson() throws RequestException;

    /**
     * Builds a new object on each call; for type "signOut" this gives
     * {"version":1,"accessToken":…,"requestType":"signOut"}.
     */
    public final JSONObject buildBaseJson() throws RequestException {
        JSONObject json = new JSONObject();
        try {
            json.put("version", 1);
            json.put("accessToken", this.mAccessToken);
            // getRequestType is called on the subclass, so its value must be ready before this
            // runs.
            json.put("requestType", getRequestType());
            return json;
        } catch (JSONException e) {
            // A JSONException becomes a RequestException whose message names the request type.
            throw new RequestException(
                    "Can't create request info for " + getRequestType() + " due to the base request create failed.",
                    e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RequestInfo{");
        sb.append("accessToken='");
        return PathUtils.join(sb, this.mAccessToken, "'}\n");
    }
}
