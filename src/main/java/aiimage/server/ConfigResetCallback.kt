/*
 * OkHttp callback that replaces AIImageManager.config with a fresh AIImageSessionInfo on any
 * response, whatever its status, while network failures leave the config unchanged.
 */
package aiimage.server

import ai.style.AIImageSessionInfo
import okhttp3.Response
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback

class ConfigResetCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {}

    override fun onResponse(call: Call, response: Response) {
        AIImageManager.config = AIImageSessionInfo()
        response.close()
    }
}
