/*
 * OkHttp callback for reportUsage: any response, successful or not, resets
 * AIImageManager.usageState to a fresh AIImageApplyEffectResponse, while network failures are
 * ignored.
 */
package aiimage.server

import ai.style.AIImageApplyEffectResponse
import okhttp3.Response
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback

class UsageResetCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        AIImageManager.usageState = AIImageApplyEffectResponse()
        response.close()
    }
}
