package app.debug

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends time-stamped lines to a debug log file in the app's files directory.
 */
object DebugLog {
    @JvmStatic
    fun write(context: Context, message: String) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        File(context.filesDir, "debug_log.txt").appendText("$time $message\n")
    }
}
