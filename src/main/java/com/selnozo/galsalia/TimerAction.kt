package com.selnozo.galsalia

/** What the main screen did to the selected timer (TimerDisplayFragment.runTimerTask). */
enum class TimerAction {
    Stop, Start, Pause, Reset
}
