/*
 * Runs one authenticated HTTP request on a background thread and returns the response body, or
 * null on failure. request builds the address from url and params and sets method, timeouts and
 * headers, including the bearer token from the shared accessToken and a locale-derived
 * Accept-Language. It then writes any body, reads the whole response and passes it to
 * parseResponse before returning it. Subclasses shape the exchange by overriding method, url,
 * params, body and parseResponse.
 */
package app.fetch

import android.os.AsyncTask
import android.text.TextUtils
import app.background.LocaleUtils
import storage.QueryEncoder
import auth.AccessToken
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

open class ApiRequestTask : AsyncTask<Void, Void, String?>() {
    val apiKey = "YOUR_API_KEY"
    val apiSecret = "YOUR_API_SECRET"

    @JvmField
	var page = 1

    open val phrase = ""

    open val body: String
		get() = ""


    open val method: String
		get() = "GET"

    open val url: String
		get() = "https://api.gettyimages.com/oauth2/token"

    /**
     * Default query is the page, a fixed page size of 100 and the phrase; for example, page 2 with
     * phrase "cat" gives page=2, page_size=100, phrase=cat before encoding.
     */
    open val params: HashMap<String, String>
		get() {
			val result = HashMap<String, String>()
			result["page"] = "" + page
			result["page_size"] = "100"
			result["phrase"] = "" + phrase
			return result
		}

    open fun parseResponse(response: String) {}

    fun writeBody(urlConnection: HttpURLConnection) {
		val body = body
		// doOutput must be set before the output stream is opened. A failed write is only printed,
		// so the request still goes on to connect and read.
		if (!TextUtils.isEmpty(body)) {
			urlConnection.doOutput = true
			try {
				val out = DataOutputStream(urlConnection.outputStream)
				out.writeBytes(body)
				out.flush()
				out.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
	}

	override fun doInBackground(vararg urls: Void?): String? {
		return request(*urls)
	}

    open fun request(vararg urls: Void?): String? {
		// If the built address is malformed, the task returns null without touching the network.
		val urlString = QueryEncoder.buildUrl(url, params)
		val url: URL
		try {
			url = URL(urlString)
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
			// The token is read at request time, and nothing here refreshes it, so a
			// TokenRequestTask must have stored one beforehand.
			urlConnection!!.addRequestProperty("Authorization", "Bearer " + accessToken.token)
			urlConnection!!.addRequestProperty("Api-Key", apiKey)
			urlConnection!!.setRequestProperty("Content-Type", "application/json")
			urlConnection!!.setRequestProperty("Accept", "application/json")
			urlConnection!!.setRequestProperty("Accept-Language", acceptLanguage)
			writeBody(urlConnection!!)
			urlConnection!!.connect()
			val response = QueryEncoder.readAll(urlConnection!!.inputStream)
			// parseResponse runs on the background thread before disconnect. Anything it throws is
			// caught below, so the task result becomes null.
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

	companion object {
        // OAuth token shared by all requests
        val accessToken = AccessToken()

        val acceptLanguage: String
			get() {
				// Traditional Chinese is checked before the plain language code. The legacy code
				// "in" maps to "id". Portuguese matches only for Brazil or Portugal. Any unlisted
				// language sends an empty header value.
				val language = Locale.getDefault().language
				return if (LocaleUtils.isTraditionalChinese()) {
					"zh-HK"
				} else if (language == Locale.GERMAN.language) {
					"de"
				} else if (language == Locale.FRENCH.language) {
					"fr"
				} else if (language == Locale.ITALIAN.language) {
					"it"
				} else if (language == Locale.JAPANESE.language) {
					"ja"
				} else if (language == "es") {
					"es"
				} else if (language == Locale.KOREAN.language) {
					"ko"
				} else if (language == "pt" && Locale.getDefault().country == "BR") {
					"pt-BR"
				} else if (language == "ru") {
					"ru"
				} else if (language == "in") {
					"id"
				} else if (language == "th") {
					"th"
				} else if (language == "pt" && Locale.getDefault().country == "PT") {
					"pt-PT"
				} else if (language == "cs") {
					"cs"
				} else if (language == "nl") {
					"nl"
				} else if (language == "sv") {
					"sv"
				} else if (language == "pl") {
					"pl"
				} else if (language == "tr") {
					"tr"
				} else if (language == "vi") {
					"vi"
				} else ""
			}
	}
}
