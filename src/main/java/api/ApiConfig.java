package api;

import com.google.gson.Gson;

/** Shared settings of the stock-service requests: the Gson that writes their bodies and reads their answers. */
public final class ApiConfig {
    public static final Gson gson = new Gson();

    private ApiConfig() {
    }
}
