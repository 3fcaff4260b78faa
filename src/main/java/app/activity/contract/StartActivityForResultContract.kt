package app.activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Contract that launches the given [Intent] as is and returns an [ActivityResult] with the
 * result code and any returned data.
 */
class StartActivityForResultContract : ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The caller's intent is launched unchanged; the context is not used.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): ActivityResult {
        // No result code is interpreted here, so cancelled and failed launches reach the caller as
        // they are, with the raw code.
        return ActivityResult(resultCode, intent)
    }

    companion object
}
