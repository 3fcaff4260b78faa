package loginflow

import android.app.Activity
import com.torletro.csemobile.CSEMobile
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.LoginActivity

/**
 * Runs on the main thread once the credit server has taken the new login. A correct account
 * leaves the login screen with RESULT_OK; any other account is signed out again and the retry
 * layout is shown.
 */
class LoginCallbackImplExecutor(
    private val isCorrectAccount: Boolean,
    private val loginActivity: LoginActivity,
    private val cseMobile: CSEMobile,
) : Runnable {
    override fun run() {
        if (isCorrectAccount) {
            loginActivity.setResult(Activity.RESULT_OK)
            loginActivity.finishLogin()
        } else {
            App.forceSignOut()
            loginActivity.showLoginError()
        }
    }
}
