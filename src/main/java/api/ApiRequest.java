package api;

import java.util.ArrayList;
import java.util.HashMap;

/** A stock-service request: its URL, query parameters and JSON body, and the parsing of its answer. */
public abstract class ApiRequest {
    /** The subscription the request is made under; sent as a parameter. */
    public String subscriptionId;

    public abstract String buildBody();

    public abstract void parseResponse(String res);

    public abstract HashMap getParams();

    public abstract String getUrl();

    /** The license results the answer carried (empty before a response is parsed). */
    public abstract ArrayList getLicenseIds();
}
