/*
 * Reacts to changes of a watched timer on a TimerFragment and ignores the first value it receives,
 * as well as any null value. When a timer was saved within the last 500 ms, it resets the parrot
 * view and sets the parrot type with animation in the fragment's lifecycleScope. Otherwise
 * RefreshParrotJob runs blocking on the calling thread.
 */
package app.ui2

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.prefs.TimerPref
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class TimerChangeObserver(
    private val skipFirst: Ref.BooleanRef,
    private val fragment: TimerFragment,
) : Observer<TimerPref?> {

    override fun onChanged(value: TimerPref?) {
        // The flag is cleared on the first call and never set here again, so every later value is
        // handled.
        if (skipFirst.element) {
            skipFirst.element = false
            return
        }

        if (value != null) {
            val savedRecently = System.currentTimeMillis() - fragment.timerManager.savedTime < 500L
            if (savedRecently) {
                fragment.lifecycleScope.launch {
                    fragment.timerBinding!!.parrotView.resetParrot()
                    fragment.setParrotType(
                        parrotType = value.parrotType,
                        withAnimation = true,
                    )
                }
                return
            }

            runBlocking {
                RefreshParrotJob(
                    fragment = fragment,
                    timer = value,
                ).run()
            }
        }
    }
}
