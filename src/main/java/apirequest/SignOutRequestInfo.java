/*
 * Sign-out request. It adds a "data" object holding sid, machine ID and machine name to the base
 * fields. The member token and refresh token go into "data", and the UUID goes in as top-level
 * "ExtendData"; each is sent only when non-empty. The four-argument constructor passes empty
 * strings for these three, so they are left out.
 */
package apirequest;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import errors.RequestException;
import util.PathUtils;

public class SignOutRequestInfo extends BaseRequestInfo {

    public final String sid;
    public final String machineId;
    public final String machineName;
    public final String uuid;
    public final String memberToken;
    public final String refreshToken;


    public SignOutRequestInfo(@NonNull String accessToken, @NonNull String sid, @NonNull String machineId, @NonNull String machineName, @NonNull String uuid, @NonNull String memberToken, @NonNull String refreshToken) {
        super(accessToken);
        this.sid = sid;
        this.machineId = machineId;
        this.machineName = machineName;
        this.uuid = uuid;
        this.memberToken = memberToken;
        this.refreshToken = refreshToken;
    }

    public SignOutRequestInfo(@NonNull String accessToken, @NonNull String sid, @NonNull String machineId, @NonNull String machineName) {
        // Empty strings mean the three optional values are left out of the request.
        this(accessToken, sid, machineId, machineName, "", "", "");
    }

    @Override
    public final String getRequestType() {
        return "signOut";
    }

    @Override
    public final JSONObject buildRequestJson() throws RequestException {
        String uuid = this.uuid;
        String refreshToken = this.refreshToken;
        String memberToken = this.memberToken;
        JSONObject requestJson = buildBaseJson();
        JSONObject dataJson = new JSONObject();
        try {
            // dataJson is attached before it is filled; because the request holds that same
            // object, the puts below still show up in it.
            requestJson.put("data", dataJson);
            dataJson.put("sid", this.sid);
            dataJson.put("machineID", this.machineId);
            dataJson.put("machineName", this.machineName);
            // Empty tokens are skipped, not sent as empty strings.
            if (!memberToken.isEmpty()) {
                dataJson.put("memberToken", memberToken);
            }
            if (!refreshToken.isEmpty()) {
                dataJson.put("refreshToken", refreshToken);
            }
            if (!uuid.isEmpty()) {
                // The UUID goes at the top level, not inside "data"; for example, uuid "abc" adds
                // "ExtendData":"UUID=abc".
                requestJson.put("ExtendData", "UUID=" + uuid);
            }
            return requestJson;
        } catch (JSONException e) {
            // Any JSONException while filling fields becomes a RequestException.
            throw new RequestException("Can't create request info for signOut due to the data filed in request create failed.", e);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Begins with the base text, which includes the access token; the member token, refresh
        // token and UUID are not printed.
        sb.append(super.toString());
        sb.append("SignOutRequestInfo{");
        sb.append("sid='");
        sb.append(this.sid);
        sb.append('\'');
        sb.append(", machineID='");
        sb.append(this.machineId);
        sb.append('\'');
        sb.append(", machineName='");
        return PathUtils.join(sb, this.machineName, "'}\n");
    }
}
