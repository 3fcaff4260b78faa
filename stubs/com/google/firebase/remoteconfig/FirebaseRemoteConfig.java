package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, which Maven Central
 * does not serve). No config is fetched: every key answers the library's default for a key that
 * has no value ("" for strings, false for booleans, 0 for longs), unless a test's own
 * setDefaultsAsync call has set it.
 */
public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    private java.util.Map<String, Object> defaults = java.util.Map.of();

    /** The in-app defaults, replacing those set before. */
    public com.google.android.gms.tasks.Task<Void> setDefaultsAsync(java.util.Map<String, Object> defaults) {
        this.defaults = java.util.Map.copyOf(defaults);
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    public String getString(String key) {
        return String.valueOf(defaults.getOrDefault(key, DEFAULT_VALUE_FOR_STRING));
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(String.valueOf(defaults.getOrDefault(key, DEFAULT_VALUE_FOR_BOOLEAN)));
    }

    public long getLong(String key) {
        return Long.parseLong(String.valueOf(defaults.getOrDefault(key, DEFAULT_VALUE_FOR_LONG)));
    }
}
