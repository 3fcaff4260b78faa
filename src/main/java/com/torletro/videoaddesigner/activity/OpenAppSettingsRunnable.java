/*
 * Opens the system details page for this app.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.net.Uri;

public class OpenAppSettingsRunnable implements Runnable {

    public final ClipSelectionActivity activity;

    public OpenAppSettingsRunnable(ClipSelectionActivity clipSelectionActivity) {
        activity = clipSelectionActivity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // NEW_TASK lets the settings screen open as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ClipSelectionActivity activity = this.activity;
        // The package: URI built from this app's own package name tells the settings screen which
        // app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
