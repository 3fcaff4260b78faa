package com.torletro.videoaddesigner

import android.content.Intent
import android.os.Environment
import com.google.firebase.sessions.SessionLifecycleService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/**
 * The host's part of the start (robolectric.properties names it): before the manifest's App starts,
 * the device state a phone has. External storage is mounted, with free space, and holds the public
 * folders (Pictures, Movies, ...: FileProvider's external-path shares their files), and binding a
 * service of the manifest (firebase-sessions' SessionLifecycleService) connects to that service.
 */
class HostApp : App() {
    override fun onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val intent = Intent(this, SessionLifecycleService::class.java)
        val service = Robolectric.buildService(SessionLifecycleService::class.java, intent).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(intent.component, service.onBind(intent))
        super.onCreate()
    }
}
