package app.util

/**
 * Theme part of a parrot's drawable names: the parrot's id, as in "_0_lapitimer_mini".
 */
class ThemeName(val timerId: Int) {
    override fun toString(): String = timerId.toString()
}
