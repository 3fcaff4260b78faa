/*
 * Wraps an IntentSenderRequest in an Intent under a fixed action, with the request stored as an
 * extra, and hands the launched activity's result code and data back unchanged as an
 * ActivityResult. The two constants are the only link between createIntent and whatever reads that
 * Intent.
 */
package app.activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract

/**
 * Contract that launches an [IntentSenderRequest] and returns an [ActivityResult] with the
 * result code and any returned data.
 */
class StartIntentSenderForResultContract : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
    /**
     * The context is not used; the whole request travels as a Parcelable extra.
     */
    override fun createIntent(context: Context, input: IntentSenderRequest): Intent {
        return Intent(ActionIntentSenderRequest)
            .putExtra(ExtraIntentSenderRequest, input)
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): ActivityResult {
        // No result code is filtered out, so callers must check resultCode themselves.
        return ActivityResult(resultCode, intent)
    }

    companion object {
        private const val ActionIntentSenderRequest =
            "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
        private const val ExtraIntentSenderRequest =
            "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"
    }
}
