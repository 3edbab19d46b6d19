/*
 * Runnable whose work is chosen by actionId: 0 applies the keep-screen-on preference to the
 * activity window, 1, 2 and 4 refresh the owner fragment's timer state, 3 spends stored points on
 * a random parrot or else shows a prompt, and any other value plays the slide-in animation. Most
 * branches first check that the fragment is resumed or added, so views are touched only then.
 */
package app.timer

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import com.selnozo.galsalia.ResumedAnimationEndListener
import com.selnozo.galsalia.App
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.galsalia.support.ParrotUtils
import app.prompt.PromptHelper

class UiRunnable(val owner: GalsaLiaMainActivity.TimerDisplayFragment, val actionId: Int) : Runnable {

    override fun run() {
        if (actionId == 0) {

            // When unset, the preference falls back to the screen_on_due_timer value.
            val keepOn = TimerNotifier.getPref(TimerNotifier.getAppContext().getString(R.string.PREF_KEY_KEEP_SCREEN_ON), TimerNotifier.getAppContext().getString(R.string.screen_on_due_timer))
            when (keepOn) {
                (TimerNotifier.getAppContext().getString(R.string.screen_always_on)) -> Unit
                (TimerNotifier.getAppContext().getString(R.string.screen_off)) -> {
                    val window = owner.activity?.window
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    return
                }
                else -> {
                    // Keep the screen on only while a timer is running
                    val activeTimers = TimerNotifier.getAllTimers().filter { it.started }
                    if (activeTimers.isEmpty()) {
                        val window = owner.activity?.window
                        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        return
                    }
                }
            }
            // Reached for always-on, or for the default mode while at least one timer is started.
            owner.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            return
        }

        if (actionId == 1) {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                owner.onResumedRefresh()
            return
        }

        if (actionId == 2) {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                owner.updateTimerState()
                owner.collapsePanel()
                owner.updateActionButtons()
            }
            return
        }

        if (actionId == 3) {
            if (owner.promptShown) return
            // A parrot is granted only once the stored count reaches the current interval.
            if (ParrotSchedule.getStoredCount() >= ParrotSchedule.getCurrentInterval()) {
                // When no preset can be picked, the run ends with nothing stored.
                val parrot = TimerNotifier.pickRandomPreset() ?: return
                val price = parrot.resolveLevel()
                // The price is subtracted from the stored count, e.g. 120 stored with a price of
                // 100 leaves 20 written back.
                val pointsLeft = ParrotSchedule.getStoredCount() - price
                val prefs = TimerNotifier.getPreferences(true)!!
                prefs.edit().putInt("fdpio308ijasd", pointsLeft).commit()

                if (parrot.hasTag()) {
                    TimerNotifier.putSecureBoolean(parrot.tag, true)
                    // EnableParrotJob is launched without waiting; cachedResult is set right after
                    // the launch.
                    App.appScope.launch(block = EnableParrotJob(parrot, null) as suspend CoroutineScope.() -> Unit)
                    parrot.cachedResult = true
                    if (TimerNotifier.getBooleanPref(owner.getString(R.string.PREF_KEY_SHOW_THANKS_DIALOG_ENABLED), true)) {
                        ParrotUtils.showParrotDialog(parrot,
                            owner.requireActivity(),
                            true,
                            owner.getParrotDialogListener()
                        )
                        // The time stored here is what ClickDispatcher's overlay branch requires
                        // to be non-zero.
                        TimerNotifier.saveLong(System.currentTimeMillis(), "PREF_KEY_LAST_SHOW_THANKS_DIALOG_TIME")
                    }
                } else {
                    // A preset without a tag ends in this exception.
                    throw RuntimeException("Enabling not secret parrot ")
                }
            } else {
                // Errors from the prompt are recorded to Crashlytics and not rethrown.
                try {
                    if (PromptHelper.isReady()) {
                        PromptHelper.show(owner.requireActivity())
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            return
        }

        if (actionId == 4) {
            // isAdded guards requireActivity below, which throws on a fragment that is not
            // attached.
            if (!owner.isAdded) return
            owner.updateTimerState()
            owner.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            return
        }

        // compareTo(RESUMED) >= 0 is the same test as isAtLeast(RESUMED) used above.
        if (owner.lifecycle.currentState.compareTo(Lifecycle.State.RESUMED) >= 0) {
            owner.refreshTimerView()
            owner.binding.incomingView.visibility = View.VISIBLE
            owner.binding.outgoingView.visibility = View.VISIBLE

            val inFromRightAnimator = AnimatorInflater.loadAnimator(TimerNotifier.getAppContext(), R.animator.slide_in_right_for_main_ui) as ObjectAnimator
            inFromRightAnimator.target = owner.binding.incomingView
            val outToLeftAnimator = AnimatorInflater.loadAnimator(TimerNotifier.getAppContext(), R.animator.not_so_slide_in_for_main_ui) as ObjectAnimator
            outToLeftAnimator.target = owner.binding.outgoingView
            // Only the incoming animator gets the end listener, so ResumedAnimationEndListener
            // fires once per run.
            inFromRightAnimator.addListener(ResumedAnimationEndListener(owner))

            inFromRightAnimator.start()
            outToLeftAnimator.start()
            owner.collapsePanel()
            owner.updateActionButtons()
        }
    }
}
