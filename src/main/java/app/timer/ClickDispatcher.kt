/*
 * Routes clicks from the timer display fragment's views to one behaviour chosen by the actionId
 * given at construction. Values 0 to 8 each have a branch, and any other value opens the timer
 * options popup menu. The branches read and change state held on the owner fragment, such as
 * selectedTimer, panelExpanded, promptShown and rawPosition, and many end by collapsing or
 * refreshing its panel. The start/pause branch (5) may first show at most one permission or
 * overlay prompt, then changes the selected timer's started and paused state, and finally calls
 * runTimerTask with Start or Pause. Preferences, the app context and notifications are reached
 * through TimerNotifier.
 */
package app.timer

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.selnozo.galsalia.CollectFiringTimersJob
import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R
import com.selnozo.galsalia.TimerAction
import com.selnozo.galsalia.SnoozeAction
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.callbacks.ActionCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog
import app.functions.DateTimeListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.fragment.app.FragmentActivity
import app.ui2.DateTimeDialogFragment
import kotlin.jvm.internal.Ref
import org.json.JSONException

/**
 * actionId is fixed per instance, so one class serves several buttons. The branches are tested in
 * order and each returns, so exactly one behaviour runs per click.
 */
class ClickDispatcher(val owner: GalsaLiaMainActivity.TimerDisplayFragment, val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Snooze: SnoozeAction runs against the owner before the owner is told to stop its timer
        // task.
        if (actionId == 0) {
            SnoozeAction(owner).run()
            owner.runTimerTask(TimerAction.Stop)
            return
        }
        if (actionId == 1) {
            // The job is launched on the main dispatcher in a fresh CoroutineScope, and the Stop
            // request on the next line runs without waiting for it.
            CoroutineScope(Dispatchers.Main).launch(block = CollectFiringTimersJob(owner, null) as suspend CoroutineScope.() -> Unit)
            owner.runTimerTask(TimerAction.Stop)
            return
        }

        // Opens a date/time picker for when the selected timer should stop. If no timer is
        // selected or it is a stopwatch, the click does nothing.
        if (actionId == 2) {
            val timer = owner.selectedTimer
            if (timer != null) {
                if (!timer.isStopwatch) {
                    // activity!! throws if the fragment has no activity at click time.
                    val activity = owner.activity as FragmentActivity?
                    val fm = activity!!.supportFragmentManager
                    val duration = timer.getRemainingMillis()

                    // The picker's default is now plus the remaining time, e.g. 90 000 ms left at
                    // clock 1 000 000 gives 1 090 000.
                    val triggerTime = System.currentTimeMillis() + duration
                    val dialog = DateTimeDialogFragment()
                    val args = Bundle()
                    args.putLong("defaultTime", triggerTime)
                    dialog.arguments = args
                    val onSetStop = DateTimeListener(owner, 1)

                    val callback = ActionCallback(onSetStop, 17)
                    // The listener is registered on the parent fragment manager under
                    // REQ_PICK_DATE before the dialog is shown, so a result posted under that key
                    // reaches DateTimeListener mode 1 through ActionCallback 17.
                    owner.parentFragmentManager.setFragmentResultListener("REQ_PICK_DATE", owner, callback)

                    dialog.show(fm, "dateTimePickerDialogFragment")
                }
            }
            return
        }

        // Expand only: a click while the panel is already expanded is ignored.
        if (actionId == 3) {
            if (owner.panelExpanded) {
                return
            }
            owner.expandPanel()
            return
        }

        // Toggles the panel between expanded and collapsed.
        if (actionId == 4) {
            if (owner.panelExpanded) {
                owner.collapsePanel()
            } else {
                owner.expandPanel()
            }
            return
        }

        if (actionId == 5) {
            val sdkInt = Build.VERSION.SDK_INT
            // On Android 12 (S) and later, when exact alarms are not allowed, a dialog is shown
            // whose OK is handled by MultiClickHandler action 1, and the click ends without
            // starting or pausing the timer.
            if (sdkInt >= Build.VERSION_CODES.S) {
                val alarmManager = TimerNotifier.getAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                if (!alarmManager.canScheduleExactAlarms()) {
                    val builder = AlertDialog.Builder(owner.requireActivity())
                    builder.setTitle(R.string.exact_alarm_dialog_title)
                    builder.setMessage(R.string.exact_alarm_dialog_message)
                    builder.setPositiveButton(android.R.string.ok, MultiClickHandler(owner, 1))
                    builder.setNegativeButton(android.R.string.cancel, null)
                    builder.show()
                    return
                }
            }

            // The labelled run block lets the notification branch leave with
            // return@permissionDialogs and still fall through to the start/pause code below.
            run permissionDialogs@{
                // The notification prompt is considered only while the owner reports running and
                // on Android 13 (TIRAMISU) or later.
                if (owner.isRunning && sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    val context = TimerNotifier.getAppContext()
                    val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
                    val requestedCount = TimerNotifier.getIntPref(0, "PREF_KEY_NOTIFICATION_REQUESTED_COUNT")
                    val shouldShowRationale = owner.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
                    // canRequest is true when the system currently offers a rationale, or when it
                    // never has; once a rationale was offered and is no longer offered, canRequest
                    // becomes false.
                    val canRequest = shouldShowRationale || !TimerNotifier.getBooleanPref("PREF_KEY_HAS_SHOULD_SHOW_REQ_RAITIONALE", false)
                    // Nothing is shown when notifications are already enabled or the
                    // PREF_KEY_OT_SHOW_NOTIFICATIONS_REQUEST_DIALOG flag is set.
                    if (!notificationsEnabled && !TimerNotifier.getBooleanPref("PREF_KEY_OT_SHOW_NOTIFICATIONS_REQUEST_DIALOG", false)) {
                        if (shouldShowRationale) {
                            // This flag is what later makes canRequest false when the rationale
                            // stops being offered.
                            TimerNotifier.putBooleanPref("PREF_KEY_HAS_SHOULD_SHOW_REQ_RAITIONALE", true)
                        }
                        // The inflated view is held in an ObjectRef so
                        // NotificationPermissionListener gets the same reference; it is only
                        // attached to the dialog in the case below.
                        val dialogView = Ref.ObjectRef<View>()
                        dialogView.element = owner.layoutInflater.inflate(R.layout.notification_permission_dialog_layout, null, false)
                        val builder = AlertDialog.Builder(owner.requireActivity())
                        builder.setTitle(R.string.notification_permission_dialog_title)
                        builder.setMessage(R.string.notification_permission_dialog_message)
                        // requestedCount and canRequest are passed as read above; this code never
                        // increments the count.
                        builder.setPositiveButton(android.R.string.ok, NotificationPermissionListener(dialogView, requestedCount, canRequest, owner))
                        builder.setCancelable(false)
                        // Extra view and a cancelable dialog once the permission can't be requested again or was asked 5 times
                        if (!canRequest || requestedCount >= 5) {
                            builder.setView(dialogView.element)
                            builder.setCancelable(true)
                        }
                        builder.create().show()
                        // promptShown marks that a prompt is on screen. UiRunnable action 3 returns
                        // early while it is true.
                        owner.promptShown = true
                        return@permissionDialogs
                    }
                }

                // At most one prompt is shown per click. Every path that shows none resets
                // promptShown to false.
                if (owner.isRunning && owner.showPendingPrompt()) {
                    owner.promptShown = true
                } else if (owner.isRunning && !Settings.canDrawOverlays(owner.activity)
                    && TimerNotifier.getLongPref(0L, "PREF_KEY_LAST_SHOW_THANKS_DIALOG_TIME") != 0L) {
                    // Reached only when overlay drawing is not allowed and
                    // PREF_KEY_LAST_SHOW_THANKS_DIALOG_TIME is non-zero, which UiRunnable action 3
                    // sets after showing the parrot dialog. The package info is read only for
                    // firstInstallTime.
                    val packageInfo: PackageInfo = TimerNotifier.getAppContext().packageManager.getPackageInfo(TimerNotifier.getAppContext().packageName, PackageManager.GET_META_DATA)
                    // Further requires Android 10 (Q) or later and the
                    // PREF_KEY_SHOW_INITIAL_OVERLAY_PERMISSION_REQUEST flag.
                    if (sdkInt >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(owner.activity)
                        && TimerNotifier.getBooleanRes(R.string.PREF_KEY_SHOW_INITIAL_OVERLAY_PERMISSION_REQUEST, false)) {
                        val installElapsed = System.currentTimeMillis() - packageInfo.firstInstallTime

                        // Delay in hours from the activated remote config, else from its defaults, else 0
                        val installTimeSpan: Long = FirebaseRemoteConfig.getInstance().getLong("initial_overlay_permission_request_delay_hours_v2")

                        // Hours are turned into milliseconds: a delay of 24 gives 86 400 000 ms,
                        // so the sheet appears only once more than a day has passed since first
                        // install.
                        if (installElapsed > installTimeSpan * 1000 * 60 * 60) {
                            val requestCountKey = "KEY_OL_REQUEST_COUNT"
                            var requestCount = TimerNotifier.getIntPref(0, requestCountKey)
                            // Counts 0 through 4 pass, so the sheet is shown at most five times in
                            // all; the count is incremented and saved before the sheet is built.
                            if (requestCount <= 4) {
                                requestCount = requestCount + 1
                                TimerNotifier.putInt(requestCount, requestCountKey)
                                TimerNotifier.recordDialogChoice(OverlayRequestStep.REQUESTED, true)
                                TimerNotifier.recordDialogChoice(OverlayRequestStep.DIALOG_REQUESTED, false)

                                val dialog = BottomSheetDialog(owner.requireActivity())
                                dialog.setContentView(R.layout.overlay_permission_dialog_layout)
                                // getBehavior() creates the behavior when absent.
                                dialog.behavior.setPeekHeight(1000)

                                val title: TextView? = dialog.findViewById(R.id.dpm_title)
                                title?.setText(R.string.permission_dialog_title)

                                val content: TextView? = dialog.findViewById(R.id.dpm_content)
                                if (content != null) {
                                    // The app name is formatted into the overlay message.
                                    val pkg = owner.getString(R.string.app_name)
                                    content.text = owner.requireContext().getString(R.string.overlay_permission_dialog_message, pkg)
                                }

                                val okButton: Button? = dialog.findViewById(R.id.dpm_ok_button)
                                // The OK, cancel and dismiss listeners share this one flag.
                                val dismissed = Ref.BooleanRef()
                                okButton?.setText(android.R.string.ok)
                                // Safe calls let the sheet still show if a button is missing from
                                // the layout.
                                okButton?.setOnClickListener(DialogButtonClickListener(owner, dialog, dismissed, 1))

                                val cancelButton: Button? = dialog.findViewById(R.id.dpm_cancel_button)
                                cancelButton?.setText(R.string.overlay_dialog_cancel)
                                cancelButton?.setOnClickListener(DialogLaterClickListener(dialog, dismissed))

                                dialog.setOnDismissListener(DialogDismissListener(dismissed))
                                dialog.show()
                                owner.promptShown = true
                            } else {
                                owner.promptShown = false
                            }
                        } else {
                            owner.promptShown = false
                        }
                    } else {
                        owner.promptShown = false
                    }
                } else {
                    owner.promptShown = false
                }
            }

            // The start button is made clickable again before the timer state changes.
            owner.binding.startButton.isClickable = true
            val timer = owner.selectedTimer
            if (timer != null) {
                if (timer.started) {
                    // A started timer toggles: paused resumes, running pauses.
                    if (timer.paused) {
                        // Resume click
                        timer.paused = false
                        // startEpoch becomes now and the display base becomes now plus the
                        // remaining time, e.g. 30 000 ms left at 5 000 000 gives 5 030 000.
                        timer.startEpoch = System.currentTimeMillis()
                        timer.updateDisplayBase(System.currentTimeMillis() + timer.getRemainingMillis())
                        if (timer.active) {
                            // The notification is refreshed only for a timer flagged active.
                            FirebaseCrashlytics.getInstance().log("refreshNotification in resume")
                            TimerNotifier.showTimerNotification()
                        }

                        FirebaseCrashlytics.getInstance().log("timer " + timer.timerId + " resume: " + timer.getRemainingMillis())
                        // The alarm is scheduled again on every resume.
                        timer.scheduleAlarm()

                        // Callbacks run while the listeners map is locked, so another thread that
                        // changes the map under the same lock waits until the loop ends.
                        synchronized(timer.listeners) {
                            for (callback in timer.listeners.values) {
                                callback.onUpdate()
                            }
                        }

                    } else {
                        timer.pause()
                    }

                } else {
                    // Start click
                    (TimerNotifier.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(R.id.notification_action)
                    // The timer starts at the current time after the notification with id
                    // notification_action is cancelled.
                    TimerController.startAtNow(timer)
                }
            }

            // isRunning is read only after the timer was changed above, and it alone picks Start
            // or Pause.
            owner.runTimerTask(if (owner.isRunning) TimerAction.Start else TimerAction.Pause)
            owner.collapsePanel()
            owner.refreshTimerView()
            return
        }

        // Reset: clears the selected timer and may award points for the time it ran.
        if (actionId == 6) {
            val timer = owner.selectedTimer
            if (timer != null) {

                // The remaining time is read before reset so the run time can be derived: initial
                // 60 000 ms with 15 000 left gives 45 000 passed to chooseOutcome.
                val previousDuration = timer.getRemainingMillis()
                timer.reset()
                timer.stopFiring(true)

                // Timer observers are notified once, after both the reset and stopFiring.
                TimerNotifier.notifyTimersChanged()

                // rawPosition counts resets. When it equals 10, HiddenFeatureLongClickHandler action 1 opens
                // the text input and sets it back to 0.
                owner.rawPosition++

                val points = ParrotSchedule.chooseOutcome(timer.initialMillis - previousDuration)
                // minSeconds is in seconds. Points are added only after that long has passed
                // since the last award, and only when the outcome is positive.
                val enoughTimeHasElapsed = System.currentTimeMillis() - ParrotSchedule.lastUpdateTime > ParrotSchedule.minSeconds * 1000
                // E.g. with minSeconds 60, more than 60 000 ms must have passed since
                // lastUpdateTime.
                if (enoughTimeHasElapsed) {
                    if (points > 0) {
                        ParrotSchedule.addAmount(points)
                    }
                }
            }
            // Refresh, collapse, button update and the Reset task run even when no timer is
            // selected.
            owner.refreshTimerView()

            owner.collapsePanel()
            owner.updateActionButtons()
            owner.runTimerTask(TimerAction.Reset)
            return
        }

        // Collapse only: a click while collapsed does nothing.
        if (actionId == 7) {
            if (owner.panelExpanded) {
                owner.collapsePanel()
            }
            return
        }

        if (actionId == 8) {
            // Opens the owner's rename dialog.
            owner.showRenameDialog()
            return
        }

        // Any other actionId shows the timer_options menu anchored to the clicked view, with
        // MenuItemClickListener handling the chosen item.
        val popup = PopupMenu(owner.requireActivity(), v)
        popup.setOnMenuItemClickListener(MenuItemClickListener(owner))
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.timer_options, popup.menu)
        popup.show()
    }
}
