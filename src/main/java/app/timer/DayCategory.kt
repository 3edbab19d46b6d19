package app.timer

/**
 * Which day a time falls on, seen from today. The order is relied on (ordinals 0, 1, 2).
 */
enum class DayCategory {
    Today,
    Tomorrow,
    Other
}
