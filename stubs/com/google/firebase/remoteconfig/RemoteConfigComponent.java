package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's RemoteConfigComponent (com.google.firebase:firebase-config,
 * which Maven Central does not serve): the holder of the Remote Config instances, whose default
 * instance is the stand-in FirebaseRemoteConfig.
 */
public class RemoteConfigComponent {
    public synchronized FirebaseRemoteConfig getDefault() {
        return FirebaseRemoteConfig.getInstance();
    }
}
