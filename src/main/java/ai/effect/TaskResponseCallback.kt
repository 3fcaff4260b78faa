/*
 * OkHttp callback: failures are ignored, and any response, whatever its status code, resets
 * task.session to a new EditServerSessionInfo and is then closed.
 */
package ai.effect

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback

class TaskResponseCallback(val task: ImageSession) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // 失敗時不處理
    }

    override fun onResponse(call: Call, response: okhttp3.Response) {
        // 不讀取回應內容，只重設 session
        task.session = EditServerSessionInfo()
        response.close()
    }
}
