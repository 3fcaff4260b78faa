package com.torletro.videoaddesigner;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * The host's asset listing as a device gives it (robolectric.properties adds it): AssetManager.list
 * names the direct children of a folder, where Robolectric's binary-resource port names every file
 * below it, so a recursive asset copy such as AssetCopyTask's finds its folders.
 */
@Implements(value = AssetManager.class, minSdk = 35, isInAndroidSdk = false)
public class DeviceAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager10.nativeList(ptr, path);
        if (files == null) {
            return null;
        }
        LinkedHashSet<String> children = new LinkedHashSet<>();
        for (String name : files) {
            int slash = name.indexOf('/');
            children.add(slash < 0 ? name : name.substring(0, slash));
        }
        return children.toArray(new String[0]);
    }
}
