/*
 * Parses a server response JSON string into a result code and text fields. The constructor reads
 * each known key only if present. Missing keys keep their defaults: empty strings for
 * additionalMessage, firstTimeLogin and deleteUrl, null for data and requestType, and null for
 * resultCode when "result" is absent. Malformed JSON or a value of the wrong type raises
 * ResponseException, which carries the raw input.
 */
package apirequest;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ResponseException;
import util.PathUtils;

public class ResponseInfo {

    /**
     * Stays null unless the response has a "result" key.
     */
    public ResultCode resultCode;
    public String additionalMessage = "";
    public String firstTimeLogin = "";
    public String deleteUrl = "";
    /**
     * Null unless the response has a "data" key.
     */
    public String data;
    public String requestType;

    /**
     * The constructor maps numbers to only 14 of these 21 values; the rest, such as NO_TOKEN or
     * UPSTREAM_FAILED, are never produced by it.
     */
    public enum ResultCode {
        OK,
        TOKEN_EXPIRED,
        LICENSE_EXPIRED,
        MAX_LOGIN_REACHED,
        AUTHENTICATION_FAILED,
        NO_LICENSE,
        CLIENT_REVOKED,
        VL_LICENSE_REVOKED,
        NO_TOKEN,
        UNKNOWN,
        TOKEN_NOT_EXIT_OR_EXPIRED,
        INVITE_CODE_ERROR,
        INVITE_CODE_NOT_MATCHED,
        NO_AVAILABLE_LICENSE,
        SERVER_ERROR,
        INVALID_PARAMETER,
        MEMBER_TOKEN_EXPIRED,
        MEMBER_TOKEN_INVALID,
        INVALID_REQUEST_BODY,
        MISSING_REQUIRED_FIELD,
        UPSTREAM_FAILED
    }

    public ResponseInfo(String requestInfoJson) throws ResponseException {
        ResultCode code;
        try {
            JSONObject requestInfoJsonData = new JSONObject(requestInfoJson);
            if (requestInfoJsonData.has("result")) {
                // A value that cannot be read as an int throws JSONException, which is reported as
                // ResponseException.
                int i = requestInfoJsonData.getInt("result");
                // 301 and 999 are checked first, then 0 to 7, then 201 to 203. Any other number,
                // such as 8 or 500, becomes UNKNOWN.
                if (i == 301) {
                    code = ResultCode.INVALID_PARAMETER;
                } else if (i != 999) {
                    switch (i) {
                        case 0:
                            code = ResultCode.OK;
                            break;
                        case 1:
                            code = ResultCode.TOKEN_EXPIRED;
                            break;
                        case 2:
                            code = ResultCode.LICENSE_EXPIRED;
                            break;
                        case 3:
                            code = ResultCode.MAX_LOGIN_REACHED;
                            break;
                        case 4:
                            code = ResultCode.AUTHENTICATION_FAILED;
                            break;
                        case 5:
                            code = ResultCode.NO_LICENSE;
                            break;
                        case 6:
                            code = ResultCode.CLIENT_REVOKED;
                            break;
                        case 7:
                            code = ResultCode.VL_LICENSE_REVOKED;
                            break;
                        default:
                            // The nested switch handles the codes above 7; for example, 202 gives
                            // NO_AVAILABLE_LICENSE.
                            switch (i) {
                                case 201:
                                    code = ResultCode.INVITE_CODE_ERROR;
                                    break;
                                case 202:
                                    code = ResultCode.NO_AVAILABLE_LICENSE;
                                    break;
                                case 203:
                                    code = ResultCode.INVITE_CODE_NOT_MATCHED;
                                    break;
                                default:
                                    code = ResultCode.UNKNOWN;
                                    break;
                            }
                    }
                } else {
                    code = ResultCode.SERVER_ERROR;
                }
                this.resultCode = code;
            }
            if (requestInfoJsonData.has("data")) {
                this.data = requestInfoJsonData.getString("data");
            }
            if (requestInfoJsonData.has("requestType")) {
                this.requestType = requestInfoJsonData.getString("requestType");
            }
            if (requestInfoJsonData.has("additionalMessage")) {
                this.additionalMessage = requestInfoJsonData.getString("additionalMessage");
            }
            if (requestInfoJsonData.has("firstTimeLogin")) {
                this.firstTimeLogin = requestInfoJsonData.getString("firstTimeLogin");
            }
            // The JSON key is "deleteURL", with capital letters, unlike the field name.
            if (requestInfoJsonData.has("deleteURL")) {
                this.deleteUrl = requestInfoJsonData.getString("deleteURL");
            }
        } catch (JSONException e) {
            // The whole raw input string goes into the exception message.
            throw new ResponseException(PathUtils.join("Can't create from string: ", requestInfoJson), e);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ResponseInfo{");
        sb.append(" requestType='");
        sb.append(this.requestType);
        sb.append('\'');
        sb.append(", resultCode=");
        sb.append(this.resultCode);
        sb.append(", additionalMessage='");
        sb.append(this.additionalMessage);
        sb.append('\'');
        sb.append(", firstTimeLogin='");
        sb.append(this.firstTimeLogin);
        sb.append('\'');
        sb.append(", data='");
        // The output omits deleteUrl.
        return PathUtils.join(sb, this.data, "'}\n");
    }
}
