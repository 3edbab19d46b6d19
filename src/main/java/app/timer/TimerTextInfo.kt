/*
 * Immutable snapshot of a timer's title, shown text, remaining milliseconds and running state.
 */
package app.timer

data class TimerTextInfo(
    @JvmField
    val title: String,
    @JvmField
    val timeText: String,
    @JvmField
    val remainTime: Long,
    @JvmField
    val running: Boolean
) {
}
