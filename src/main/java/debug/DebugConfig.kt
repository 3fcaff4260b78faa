package debug

import com.torletro.clgdpr.GDPRHandler
import com.torletro.videoaddesigner.App

/** Whether the app runs in test mode: the debug mode switch the consent screen keeps. */
object DebugConfig {
    @JvmStatic
    fun isTestMode(): Boolean = GDPRHandler.isDebugMode(App.getInstance())
}
