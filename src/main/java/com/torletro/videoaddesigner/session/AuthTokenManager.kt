package com.torletro.videoaddesigner.session

import android.content.SharedPreferences
import android.util.Base64
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App
import app.credit.auth.ServerKeyCallback
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.credit.CreditKeyStore
import com.torletro.videoaddesigner.credit.MemberTokenCallback
import app.log.LogHelper
import org.json.JSONObject
import app.settings.SettingsPrefs
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Use the shared instance, because the constructor is private.
 */
class AuthTokenManager private constructor() {
    interface OnSessionExpiredListener {
        fun onSessionExpired()
    }

    var preferences: SharedPreferences? = null

    /** The store of the refresh token and member id (the app's default preferences until set). */
    val prefs: SharedPreferences
        get() = preferences ?: PreferenceManager.getDefaultSharedPreferences(App.instance)

    // Token related
    @Volatile
    var memberToken: String
    @Volatile
    var memberId: String
    /** The sign-in's refresh token, stored with the member id under "prefKeyRefreshToken". */
    @JvmField
    @Volatile
    var refreshToken: String = ""

    // Session related: the session is the sign-in's refresh token (the refresh API takes it as such)
    val sessionId: String
        get() = refreshToken

    // Atomic primitives
    val tokenTime = AtomicLong(0)
    val initialized = AtomicBoolean(false)
    val updating = AtomicBoolean(false)

    // Key store used to refresh the member token
    private val memberTokenRepo = lazy { CreditKeyStore() }

    @Volatile
    var sessionExpiredListener: OnSessionExpiredListener? = null

    init {
        memberToken = ""
        memberId = ""
    }

    /** Readies the session's calls (App.onCreate): until then they throw. */
    fun init() {
        initialized.set(true)
    }

    /**
     * Clears the in-memory session state.
     */
    fun clearSession() {
        // Throws IllegalStateException until the initialized flag is set.
        check(initialized.get()) { "AuthTokenManager.init() must be called before this operation" }
        // Only clear if there's actually a session
        if (sessionId.isEmpty() && memberId.isEmpty()) return
        LogHelper.debug("AuthTokenManager", "[clearSession] clearing in-memory auth state")
        refreshToken = ""
        memberId = ""
        memberToken = ""
        tokenTime.set(0)
    }

    /**
     * Passes the member token to [callback], refreshing it first when it has expired.
     * An empty token is passed when there is no local session.
     */
    fun fetchMemberToken(callback: MemberTokenCallback) {
        check(initialized.get()) { "AuthTokenManager.init() must be called before this operation" }
        // Without a local session, report an empty token
        if (sessionId.isEmpty() || !(memberId.isNotEmpty())){
            return callback.onComplete("")
        }

        // tokenTime starts at 0, and clearSession resets it to 0, so the first call after
        // either one always refreshes.
        if (System.currentTimeMillis() >= tokenTime.get() || memberToken.length <= 0) {
            GlfxUtils.logError("[MemberToken] Updating... memberId=", this.memberId, "AuthTokenManager")
            memberTokenRepo.value.getMemberAuthKey(object : ServerKeyCallback {
                override fun onSuccess(authToken: String, sessionId: String) {
                    // The callback gets authToken even if parsing fails. In that case the token is
                    // not cached and the next call refreshes again.
                    updateLocalMemberToken(authToken)
                    callback.onComplete(authToken)
                }

                override fun onFail(error: String) {
                    callback.onComplete("")
                }

                override fun onSessionExpired(error: String) {
                    // An expired server session wipes the local state. Later calls then return ""
                    // until a new session is set.
                    clearSession()
                    callback.onComplete("")
                }
            }, false)
        } else {
            callback.onComplete(memberToken)
        }
    }

    /**
     * Whether [memberToken] from a sign-in can be read; a readable one becomes the session's member
     * token (with its expiry and member id).
     */
    fun isMemberTokenValid(memberToken: String): Boolean = updateLocalMemberToken(memberToken)

    /**
     * Decodes the middle dot-separated segment as Base64 JSON and reads "exp" in seconds and
     * "memberId". Returns false on any failure. memberToken is written last, so a failure never stores
     * it.
     */
    private fun updateLocalMemberToken(authToken: String): Boolean {
        return try {
            val payload = String(
                Base64.decode(authToken.split(".")[1].replace('+', '-').replace('/', '_'), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            )
            val jObject = JSONObject(payload)
            // Treat the token as expired one minute before its actual expiry.
            tokenTime.set((jObject.getLong("exp") - 60) * 1000)
            this@AuthTokenManager.memberId = jObject["memberId"].toString()
            this@AuthTokenManager.memberToken = authToken
            true
        } catch (e: Exception) {
            LogHelper.errorWithThrowable("AuthTokenManager", "updateLocalMemberToken failed", e)
            false
        }
    }

    companion object {
        @JvmField
        val instance = AuthTokenManager()

        @JvmStatic
        fun withEnvPrefix(key: String): String {
            // Prefix keys with "stage_" when the test domain is enabled
            return if (SettingsPrefs.isServiceTestDomainEnabled()) "stage_$key" else key
        }
    }
}
