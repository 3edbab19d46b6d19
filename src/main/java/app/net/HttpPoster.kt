package app.net

import android.content.ContentValues
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Posts form values to a server and hands the answer's body to a callback. Blocking: call it off
 * the main thread. The system property URL_PROPERTY, when set, names the server to post to
 * instead of the given URL (e.g. a local stand-in of the unlock server).
 */
object HttpPoster {
    const val URL_PROPERTY = "app.net.HttpPoster.url"

    @JvmStatic
    @Throws(IOException::class)
    fun post(url: String, values: ContentValues, callback: ResponseCallback) {
        val body = values.keySet().joinToString("&") { key ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(values.getAsString(key) ?: "", "UTF-8")
        }
        val connection = URL(System.getProperty(URL_PROPERTY) ?: url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // A status other than 2xx throws here, so only a real answer reaches the callback.
            val answer = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            callback.onResponse(answer)
        } finally {
            connection.disconnect()
        }
    }
}
