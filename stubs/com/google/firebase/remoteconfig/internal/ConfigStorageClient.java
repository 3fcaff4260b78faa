package com.google.firebase.remoteconfig.internal;

import java.io.IOException;

/**
 * Stand-in for Firebase Remote Config's ConfigStorageClient (com.google.firebase:firebase-config,
 * which Maven Central does not serve): the file store of the fetched config. Nothing is fetched or
 * stored here, so reading finds no container.
 */
public class ConfigStorageClient {
    public synchronized ConfigContainer read() throws IOException {
        return null;
    }
}
