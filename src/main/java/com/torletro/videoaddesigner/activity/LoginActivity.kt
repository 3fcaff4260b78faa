package com.torletro.videoaddesigner.activity

import android.os.Bundle
import android.view.View
import app.binding.ImageProgressBinding
import com.torletro.csemobile.util.SignPage

/**
 * The login screen: the account server's sign-in page in a WebView (built by LoginRunnable). The
 * result comes back through LoginResultHandler; on a failure the retry layout is shown.
 */
class LoginActivity : LoginCheckActivity() {
    lateinit var binding: ImageProgressBinding

    /** The sign-in page; null until it is built, and when no page can be built. */
    var signPage: SignPage? = null

    /** True while the sign-in page is shown and no answer has come back. */
    var loginPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImageProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imageView.setOnClickListener(LoginClickListener(this, 0))
        binding.innerBinding.root.setOnClickListener(LoginClickListener(this, 1))
        binding.progressBar.visibility = View.VISIBLE
        binding.innerBinding.root.visibility = View.GONE
        showLoginPage()
    }

    /** Builds the sign-in page afresh and shows it. */
    fun showLoginPage() {
        binding.progressLayout.removeAllViews()
        loginPending = true
        LoginRunnable(this, 0).run()
        binding.root.post(LoginRunnable(this, 2))
    }

    /** The login did not go through: the retry layout is shown. */
    fun showLoginError() {
        loginPending = false
        runOnUiThread(LoginRunnable(this, 1))
    }

    /** Shows the retry layout after [delayMillis], as when the network is missing. */
    fun retryLogin(delayMillis: Int) {
        binding.root.postDelayed(LoginRunnable(this, 1), delayMillis.toLong())
    }

    /** Leaves the login screen once the user has seen its outcome. */
    fun finishLogin() {
        finish()
    }
}
