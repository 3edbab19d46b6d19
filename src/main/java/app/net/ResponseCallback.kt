package app.net

/** Receives the text of an answer (HttpPoster's response body). */
interface ResponseCallback {
    fun onResponse(s: String)
}
