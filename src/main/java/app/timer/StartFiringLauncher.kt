/*
 * Suspends until StartFiringAction has run on the main dispatcher, then returns its Int.
 */
package app.timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartFiringLauncher(val timer: TimerController) {
    suspend operator fun invoke() = withContext(Dispatchers.Main) {
        StartFiringAction(timer).invoke()
    }
}
