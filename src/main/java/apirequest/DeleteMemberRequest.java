/*
 * Builds the getDeleteMemberUrl request: the base JSON from BaseRequestInfo plus a data object
 * that holds the member token and the language.
 */
package apirequest;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import errors.RequestException;

/**
 * Asks the member server for the signed-in member's account deletion page, in the given language.
 */
public class DeleteMemberRequest extends BaseRequestInfo {

    public final String memberToken;
    public final String lang;

    /**
     * accessToken goes to BaseRequestInfo; the other two values are sent inside data.
     */
    public DeleteMemberRequest(@NonNull String accessToken, @NonNull String memberToken, @NonNull String lang) {
        super(accessToken);
        this.memberToken = memberToken;
        this.lang = lang;
    }

    @Override
    public final String getRequestType() {
        return "getDeleteMemberUrl";
    }

    /**
     * Adds "data": {"memberToken", "lang"} to the base JSON; a JSONException is rethrown as
     * RequestException, which names the request type.
     */
    @Override
    public final JSONObject buildRequestJson() throws RequestException {
        JSONObject requestJson = buildBaseJson();
        JSONObject dataJson = new JSONObject();
        try {
            requestJson.put("data", dataJson);
            dataJson.put("memberToken", memberToken);
            dataJson.put("lang", lang);
        } catch (JSONException e) {
            throw new RequestException("Can't create request info for " + getRequestType() + ".", e);
        }
        return requestJson;
    }
}
