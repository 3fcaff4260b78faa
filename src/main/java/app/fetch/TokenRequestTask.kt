/*
 * Obtains a client-credentials token and stores it, with its expiry, in the shared accessToken
 * that ApiRequestTask.request attaches to every call. request returns an empty string with no
 * network call while the stored expiry has not passed. Otherwise it POSTs the form-encoded client
 * id, secret and grant type, and parseResponse records the token. Search tasks send whatever token
 * is stored, so this task needs to finish before them.
 */
package app.fetch

import android.text.TextUtils
import com.google.gson.Gson
import org.json.JSONObject
import storage.QueryEncoder
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar

class TokenRequestTask : ApiRequestTask() {
	override val body: String
        get()  {
            // The same credentials map is form-encoded into the request body rather than the URL.
            return QueryEncoder.encode(params)
        }

    override val method: String
        get() {
            return "POST"
        }

    override val url: String
        get() {
            return "https://api.gettyimages.com/oauth2/token"
        }

    override val params: HashMap<String, String>
        get() {
		val result = HashMap<String, String>()
		result["client_id"] = apiKey
		result["client_secret"] = apiSecret
		result["grant_type"] = "client_credentials"
		return result
	}

    public override fun parseResponse(response: String) {
        val json = JSONObject(response)
        val token = json.getString("access_token")
        accessToken.token = token
        val calendar = Calendar.getInstance()
        // Expiry is now plus expires_in seconds; for example, 1800 at 10:00:00 gives 10:30:00. A
        // missing key throws, and request turns that into null. If only expires_in is missing, the
        // token has already been replaced but the expiry has not.
        calendar.add(Calendar.SECOND, json.getInt("expires_in"))
        accessToken.expiry = calendar.time
    }

    override fun request(vararg urls: Void?): String? {
        val now = Calendar.getInstance()
        // Skip the request while the cached token is still valid
        val expiry = accessToken.expiry
        // An expiry exactly equal to now still counts as valid.
        if (expiry != null && expiry >= now.time) {
            return ""
        }

		val url = try {
			URL("https://api.gettyimages.com/oauth2/token")
		} catch (e: MalformedURLException) {
			e.printStackTrace()
			return null
		}

		var urlConnection: HttpURLConnection? = null
		return try {
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection!!.requestMethod = method
            urlConnection!!.connectTimeout = 60000
			urlConnection!!.readTimeout = 60000
			urlConnection!!.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
			urlConnection!!.setRequestProperty("Accept", "application/json")
			// Unlike writeBody, a write failure is rethrown, so request returns null instead of
			// reading a response.
			writeTokenRequestBody(urlConnection!!)
			urlConnection!!.connect()
			val response = QueryEncoder.readAll(urlConnection!!.inputStream)
			parseResponse(response)
			urlConnection!!.disconnect()
			response
		} catch (exception: Exception) {
			exception.printStackTrace()
			urlConnection?.disconnect()
            null
        } catch (throwable: Throwable) {
            urlConnection?.disconnect()
            throw throwable
        }
    }

    fun writeTokenRequestBody(urlConnection: HttpURLConnection) {
        val body1 = body
        if (TextUtils.isEmpty(body1)) return
        urlConnection.doOutput = true
        try {
            val out = DataOutputStream(urlConnection.outputStream)
            out.writeBytes(body1)
            out.flush()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

	companion object {
		private val gson = Gson()
	}
}
