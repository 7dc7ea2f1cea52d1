package com.dorratro.analytics.sdk.inner

import com.dorratro.analytics.sdk.QALogLevel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Posts a batch to the gateway off the calling thread. The callback gets true for a 2xx answer
 * and false for any other answer, a network failure or a malformed URL.
 */
object HttpServer {

    private const val TAG = "HttpServer"
    private val TEXT = "text/plain; charset=utf-8".toMediaType()
    private val client = OkHttpClient()

    fun post(url: String, body: String, callback: (Boolean) -> Unit) {
        val request = try {
            Request.Builder().url(url).post(body.toRequestBody(TEXT)).build()
        } catch (e: IllegalArgumentException) {
            RedirectHandler.log(QALogLevel.ERROR, TAG, "bad url $url: $e")
            callback.invoke(false)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                RedirectHandler.log(QALogLevel.ERROR, TAG, "post failed: $e")
                callback.invoke(false)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    RedirectHandler.log(QALogLevel.INFO, TAG, "post answered ${it.code}")
                    callback.invoke(it.isSuccessful)
                }
            }
        })
    }
}
