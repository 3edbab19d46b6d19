package app.timer

/**
 * Immutable snapshot of one timer; the data class gives value equality.
 */
data class TimerTextInfo(
    val title: String,
    val timeText: String,
    val remainTime: Long,
    val running: Boolean
) {
}
