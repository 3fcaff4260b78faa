package com.google.firebase.remoteconfig.internal;

/**
 * Stand-in for Firebase Remote Config's ConfigContainer (com.google.firebase:firebase-config, which
 * Maven Central does not serve): the set of fetched values. Nothing is fetched here, so a container
 * carries no values; it is only handed through the config cache.
 */
public class ConfigContainer {
}
