package app.prompt

import android.app.Activity
import app.timer.DispatchCallback
import app.timer.TimerNotifier
import com.google.android.play.core.review.ReviewManagerFactory

/** The in-app review prompt (Play In-App Review), offered at most once in 30 days. */
object PromptHelper {
    private const val INTERVAL_MILLIS = 30L * 24 * 60 * 60 * 1000

    fun isReady(): Boolean =
        System.currentTimeMillis() - TimerNotifier.getLongPref(0L, "PREF_KEY_LAST_IN_APP_REVIEW_LAUNCH_TIME") >= INTERVAL_MILLIS

    /** Asks Play for a review flow and launches it; DispatchCallback stores the launch time. */
    fun show(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(activity, request.result).addOnCompleteListener(DispatchCallback(6))
            }
        }
    }
}
