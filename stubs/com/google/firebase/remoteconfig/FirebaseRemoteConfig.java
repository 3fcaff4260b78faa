package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, which Maven Central
 * does not serve). The values the maker's console publishes are those of the server stand-in's
 * data (remoteconfig.properties there, when present); a key without one answers its in-app default
 * (a test's own setDefaultsAsync call) or else the library's default for a key that has no value
 * ("" for strings, false for booleans, 0 for longs).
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
    private final java.util.Properties published = new java.util.Properties();

    private FirebaseRemoteConfig() {
        try (java.io.Reader in = new java.io.FileReader(new java.io.File(server.StandInServer.DATA_DIR, "remoteconfig.properties"))) {
            published.load(in);
        } catch (java.io.IOException absent) {
            // No published values: every key keeps its default.
        }
    }

    private Object value(String key, Object libraryDefault) {
        return published.getProperty(key, String.valueOf(defaults.getOrDefault(key, libraryDefault)));
    }

    /** The in-app defaults, replacing those set before. */
    public com.google.android.gms.tasks.Task<Void> setDefaultsAsync(java.util.Map<String, Object> defaults) {
        this.defaults = java.util.Map.copyOf(defaults);
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    public String getString(String key) {
        return String.valueOf(value(key, DEFAULT_VALUE_FOR_STRING));
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(String.valueOf(value(key, DEFAULT_VALUE_FOR_BOOLEAN)));
    }

    public long getLong(String key) {
        return Long.parseLong(String.valueOf(value(key, DEFAULT_VALUE_FOR_LONG)));
    }
}
