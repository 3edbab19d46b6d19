package app.timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartTimerLauncher(val timerManager: TimerController) {
    /**
     * Switches to Main and returns the start's Int result.
     */
    suspend operator fun invoke() = withContext(Dispatchers.Main) {
        StartTimerCoroutine(timerManager).invoke()
    }
}
