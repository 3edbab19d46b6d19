package com.selnozo.galsalia

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.prefs.TimerPref
import app.timer.AlertConfirmClickHandler
import app.timer.AnimationUpdateListener
import app.timer.ClickDispatcher
import app.timer.ConfirmDialogClickHandler
import app.timer.DismissDialogClickHandler
import app.timer.MobileAdsInitListener
import app.timer.LazyProvider
import app.timer.TimerListLiveDataFactory
import app.timer.HiddenFeatureLongClickHandler
import app.timer.MainDialogClickHandler
import app.timer.MainObserver
import app.timer.MultiActionClickListener
import app.timer.PreferenceToggleListener
import app.timer.ResourceStrings
import app.timer.TimerCallbacks
import app.timer.TimerController
import app.timer.TimerListObserver
import app.timer.TimerNotifier
import app.timer.TimerViewModel
import app.timer.UiRunnable
import app.timer.VolumeKeyListener
import app.timer.getSelectedBackground
import app.timer.loadAdjustment
import app.timer.scaleBitmapTo
import app.timer.swapQuadrants
import app.ui2.FragmentItemAdapter
import com.selnozo.galsalia.databinding.FragmentMainBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The launcher activity: the timers as pages, their controls and the settings panel, all in the
 * nested TimerDisplayFragment.
 */
class GalsaLiaMainActivity : AppCompatActivity() {
    @JvmField
    var mainFragment = TimerDisplayFragment()

    fun getMainFragment(): TimerDisplayFragment = mainFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, mainFragment).commitNow()
        } else {
            mainFragment = supportFragmentManager.findFragmentById(R.id.container) as TimerDisplayFragment
        }
        showTimerReachedMessage(intent)
        // The start screen setting may name the timer list ("list"), which this app does not have:
        // keep this screen as the start screen (MainDialogClickHandler 1) or close (0).
        if (TimerNotifier.getPref(getString(R.string.pref_key_default_show_screen), ResourceStrings.defaultShowScreenMain) == ResourceStrings.defaultShowScreenSub) {
            AlertDialog.Builder(this)
                .setMessage(R.string.default_show_screen_dialog_message)
                .setPositiveButton(android.R.string.ok, MainDialogClickHandler(this, 1))
                .setNegativeButton(R.string.default_show_screen_dialog_close, MainDialogClickHandler(this, 0))
                .show()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showTimerReachedMessage(intent)
    }

    /**
     * A timer that ends opens this screen with ACTION_SHOW_TIMER_REACHED_MESSAGE: it is shown over
     * the lock screen, turns the screen on and moves to the ringing timer.
     */
    private fun showTimerReachedMessage(intent: Intent?) {
        if (intent?.action != ACTION_SHOW_TIMER_REACHED_MESSAGE) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        mainFragment.reachedMessagePending = true
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        isActive = false
        super.onPause()
    }

    companion object {
        const val ACTION_SHOW_TIMER_REACHED_MESSAGE = "ACTION_SHOW_TIMER_REACHED_MESSAGE"

        /** True while the main screen is resumed. */
        @JvmField
        var isActive = false

        /** Set when the user was sent to the overlay-permission settings from the main screen. */
        @JvmField
        var overlayPermissionPending = false

        /** How many times the overlay permission was accepted from the prompt. */
        @JvmField
        var overlayAcceptVariant = 0
    }

    class TimerDisplayFragment : Fragment(), TimerCallbacks {
        lateinit var binding: FragmentMainBinding

        /** uid of the timer on the current page. */
        var selectedTimerId: Long? = null

        val selectedTimer: TimerController?
            get() = selectedTimerId?.let { TimerNotifier.getOrCreateTimer(it) }

        /** The timer rows the pages show, in page order. */
        @JvmField
        var shownTimers: List<TimerPref>? = null

        @JvmField
        var titleView: TextView? = null

        /** Resets in a row; HiddenFeatureLongClickHandler action 1 acts on the tenth. */
        var rawPosition = 0
        var panelExpanded = false

        /** True while a prompt (permission dialog, overlay sheet) is on screen. */
        var promptShown = false

        /** True during the short click lock after a ringing timer was switched. */
        var switchLockActive = false

        /** End instant last drawn by TimerTextUpdater. */
        var lastTimestamp = 0L

        /** Set true once the ads SDK is initialised; AdConsentObserver then loads the banner. */
        @JvmField
        val statusLiveData = MutableLiveData<Boolean>()

        var adView: com.google.android.gms.ads.AdView? = null

        lateinit var permissionLauncher: ActivityResultLauncher<String>

        /** Touches on the timer pages; a touch down collapses the panel. */
        private val touchEvents = MutableLiveData<MotionEvent>()

        /** Set by the activity when a ringing timer opened the screen. */
        var reachedMessagePending = false

        private val viewModel: TimerViewModel by viewModels { LazyProvider(5).invoke() as ViewModelProvider.Factory }
        private val tickRunnable = TickRunnable(this)
        private var firstResume = true
        private var flipAnimator: ValueAnimator? = null

        /** Running (and not paused) is what the start button shows and which task it reports. */
        val isRunning: Boolean
            get() {
                val timer = selectedTimer ?: return false
                return timer.isRunning && !timer.paused
            }

        private val handler: Handler
            get() = App.lazyHandler.value as Handler

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = FragmentMainBinding.inflate(inflater, container, false)
            titleView = binding.timerTitle

            val adapter = FragmentItemAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
            adapter.items = emptyList()
            binding.timerList.adapter = adapter
            binding.timerList.registerOnPageChangeCallback(PageSelectedListener(this))
            (binding.timerList.getChildAt(0) as RecyclerView).addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    touchEvents.value = e
                    return false
                }
            })

            binding.startButton.setOnClickListener(ClickDispatcher(this, 5))
            binding.resetButton.setOnClickListener(ClickDispatcher(this, 6))
            binding.resetButton.setOnLongClickListener(HiddenFeatureLongClickHandler(this, 1))
            binding.snoozeButton.setOnClickListener(ClickDispatcher(this, 0))
            binding.stopButton.setOnClickListener(ClickDispatcher(this, 1))
            binding.controls.setOnClickListener(ClickDispatcher(this, 2))
            binding.volumeIcon.setOnClickListener(ClickDispatcher(this, 3))
            binding.panelHandle.setOnClickListener(ClickDispatcher(this, 4))
            binding.backgroundImage.setOnClickListener(ClickDispatcher(this, 7))
            binding.timerTitle.setOnClickListener(ClickDispatcher(this, 8))
            binding.menuButton.setOnClickListener(ClickDispatcher(this, 9))
            binding.menuButton.setOnLongClickListener(HiddenFeatureLongClickHandler(this, 0))

            // Digit buttons: hours, tens of minutes, minutes, tens of seconds, seconds.
            val ups = arrayOf(binding.adjustUp1, binding.adjustUp2, binding.adjustUp3, binding.adjustUp4, binding.adjustUp5)
            val downs = arrayOf(binding.adjustDown1, binding.adjustDown2, binding.adjustDown3, binding.adjustDown4, binding.adjustDown5)
            for (digit in 0 until 5) {
                val amounts = IntArray(5)
                amounts[digit] = 1
                ups[digit].setOnTouchListener(AdjustTouchListener(amounts[0], amounts[1], amounts[2], amounts[3], amounts[4], this))
                downs[digit].setOnTouchListener(AdjustTouchListener(-amounts[0], -amounts[1], -amounts[2], -amounts[3], -amounts[4], this))
            }

            val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            binding.volumeBar.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            updateVolumeDisplay()
            binding.volumeBar.setOnSeekBarChangeListener(VolumeSeekBarListener(this))
            updateSoundToggle()
            binding.soundSwitch.setOnCheckedChangeListener(
                PreferenceToggleListener(TimerNotifier.getPreferences(false)!!, this)
            )

            binding.root.isFocusableInTouchMode = true
            binding.root.setOnKeyListener(VolumeKeyListener(this))

            // Hidden until the slide-in animation of the first resume.
            binding.incomingView.visibility = View.INVISIBLE
            binding.outgoingView.visibility = View.INVISIBLE
            updateBackground()
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val adapter = binding.timerList.adapter as FragmentItemAdapter
            // The first list from the database is set by DailySelectionLogJob, so the flow's first
            // emission of the same rows is skipped.
            val skipFlag = Ref.BooleanRef()
            skipFlag.element = true
            @Suppress("UNCHECKED_CAST")
            (TimerListLiveDataFactory(viewModel).invoke() as LiveData<List<TimerPref>>)
                .observe(viewLifecycleOwner, TimerListObserver(adapter, skipFlag, this, binding.timerList))
            TimerController.timerListData.observe(viewLifecycleOwner, MainObserver(this, 2))
            touchEvents.observe(viewLifecycleOwner, MainObserver(this, 0))
            @Suppress("UNCHECKED_CAST")
            viewLifecycleOwner.lifecycleScope.launch(block = DailySelectionLogJob(this, null) as suspend CoroutineScope.() -> Unit)

            // Banner: once the ads SDK is ready, MobileAdsInitListener sets statusLiveData and
            // AdConsentObserver loads an adaptive banner as wide as the screen.
            val metrics = resources.displayMetrics
            val adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                requireContext(), (metrics.widthPixels / metrics.density).toInt()
            )
            statusLiveData.observe(viewLifecycleOwner, AdConsentObserver(this, adSize))
            com.google.android.gms.ads.MobileAds.initialize(requireContext(), MobileAdsInitListener(this))
        }

        override fun onResume() {
            super.onResume()
            inForeground = true
            binding.root.requestFocus()
            handler.post(UiRunnable(this, 0))
            if (firstResume) {
                firstResume = false
                handler.post(UiRunnable(this, -1))
            } else {
                handler.post(UiRunnable(this, 1))
            }
            handler.removeCallbacks(tickRunnable)
            handler.post(tickRunnable)
            if (showSettingsDialog) {
                showSettingsDialog = false
                showBackgroundAdjustDialog()
            }
        }

        override fun onPause() {
            inForeground = false
            handler.removeCallbacks(tickRunnable)
            super.onPause()
        }

        /** Shows the new rows as pages and keeps the selected timer when it is still there. */
        fun setTimers(timers: List<TimerPref>) {
            val adapter = binding.timerList.adapter as FragmentItemAdapter
            val shown = adapter.items
            adapter.items = timers
            // Each page follows its own timer row, so only added, removed and moved pages are told:
            // a page on screen is never rebound (FragmentStateAdapter cannot rebind an attached page).
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = shown.size
                override fun getNewListSize() = timers.size
                override fun areItemsTheSame(old: Int, new: Int) = shown[old].uid == timers[new].uid
                override fun areContentsTheSame(old: Int, new: Int) = true
            }).dispatchUpdatesTo(adapter)
            selectedTimerId?.let { showPage(it) }
            refreshTimerUi()
            titleView?.text = timers.getOrNull(binding.timerList.currentItem)?.label
            if (reachedMessagePending) showReachedTimer()
        }

        /** Moves to the first ringing timer (screen opened by a timer that ended). */
        private fun showReachedTimer() {
            val adapter = binding.timerList.adapter as FragmentItemAdapter
            if (adapter.itemCount == 0) return
            reachedMessagePending = false
            val firing = TimerNotifier.getAllTimers().firstOrNull { it.isFiring } ?: return
            showPage(firing.timerId)
            updateTimerState()
        }

        /** Turns to the page of the timer [uid], when it has one. */
        private fun showPage(uid: Long) {
            val index = (binding.timerList.adapter as FragmentItemAdapter).items.indexOfFirst { it.uid == uid }
            if (index >= 0 && index != binding.timerList.currentItem) binding.timerList.setCurrentItem(index, false)
        }

        /** Takes the timer of the current page and redraws everything that depends on it. */
        fun refreshTimerUi() {
            val adapter = binding.timerList.adapter as FragmentItemAdapter? ?: return
            if (adapter.itemCount > 0) {
                val position = binding.timerList.currentItem.coerceIn(0, adapter.itemCount - 1)
                val timerId = adapter.items[position].uid
                if (timerId != selectedTimerId) {
                    // Another page: its controls are shown at once, without the turn-over.
                    selectedTimerId = timerId
                    showControls(selectedTimer?.isFiring == true)
                }
            }
            refreshTimerView()
            updateActionButtons()
        }

        /** Redraws the end time of the selected timer. */
        fun refreshTimerView() {
            TimerTextUpdater(lifecycleScope, this).update()
        }

        /** Start, pause or resume on the start button; no timer, no start or reset. */
        fun updateActionButtons() {
            val timer = selectedTimer
            binding.startButton.setText(
                when {
                    timer == null || !timer.isRunning -> R.string.timer_start
                    timer.paused -> R.string.timer_resume
                    else -> R.string.timer_pause
                }
            )
            binding.startButton.isEnabled = timer != null
            binding.resetButton.isEnabled = timer != null
        }

        /** The normal controls (front) or, for a ringing timer, stop and snooze (back). */
        private fun showControls(firing: Boolean) {
            binding.frontLayout.visibility = if (firing) View.GONE else View.VISIBLE
            binding.backLayout.visibility = if (firing) View.VISIBLE else View.GONE
        }

        /**
         * Follows the ringing state: a timer that starts ringing turns the controls over to the
         * stop and snooze buttons; the keep-screen-on flag is re-evaluated.
         */
        fun updateTimerState() {
            val firing = selectedTimer?.isFiring == true
            if (firing && binding.frontLayout.visibility == View.VISIBLE && flipAnimator?.isRunning != true) {
                val animator = ValueAnimator.ofFloat(0f, 180f)
                flipAnimator = animator
                animator.duration = 600
                animator.addUpdateListener(AnimationUpdateListener(this, 0))
                animator.addUpdateListener { binding.incomingView.rotationX = (it.animatedValue as Float).let { v -> if (v > 90f) v - 180f else v } }
                animator.start()
            } else if (!firing) {
                showControls(false)
            }
            handler.post(UiRunnable(this, 0))
        }

        /** Called when the screen comes back: everything is read again. */
        fun onResumedRefresh() {
            refreshTimerUi()
            updateTimerState()
            updateSoundToggle()
            updateVolumeDisplay()
            updateBackground()
            if (reachedMessagePending) showReachedTimer()
            handler.post(UiRunnable(this, 3))
        }

        /** Keeps the controls clear of the banner, which may load at any time. */
        fun updateBottomMargin() {
            if (view == null) return
            val params = binding.incomingView.layoutParams as ViewGroup.MarginLayoutParams
            val margin = binding.adContainer.height
            if (params.bottomMargin != margin) {
                params.bottomMargin = margin
                binding.incomingView.layoutParams = params
            }
        }

        fun expandPanel() {
            panelExpanded = true
            binding.panelContent.visibility = View.VISIBLE
            binding.panelHandle.setImageResource(android.R.drawable.arrow_down_float)
        }

        fun collapsePanel() {
            panelExpanded = false
            binding.panelContent.visibility = View.GONE
            binding.panelHandle.setImageResource(android.R.drawable.arrow_up_float)
        }

        /** Shows the chosen background: the user's own image, or a bundled one at its saved position. */
        fun updateBackground() {
            if (TimerNotifier.getIntPref(0, "PREF_KEY_BACKGROUND_IMAGE_SOURCE_TYPE") == 1) {
                val name = TimerNotifier.getPref("PREF_KEY_BACKGROUND_IMAGE_SOURCE_EX_FILE_NAME", "")
                val file = java.io.File(requireContext().filesDir, "ex_images/$name")
                val bitmap = if (!name.isNullOrEmpty() && file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
                if (bitmap != null) {
                    binding.backgroundImage.setImageBitmap(bitmap)
                    return
                }
            }
            val background = getSelectedBackground()
            val adjustment = loadAdjustment()
            if (background.repeatable) {
                binding.backgroundImage.setImageBitmap(
                    swapQuadrants(resources, adjustment.horizontal / 100f, adjustment.vertical / 100f)
                )
            } else {
                val metrics = resources.displayMetrics
                binding.backgroundImage.setImageBitmap(scaleBitmapTo(resources, metrics.widthPixels, metrics.heightPixels))
            }
        }

        fun updateSoundToggle() {
            binding.soundSwitch.isChecked = TimerNotifier.getBooleanPref(
                getString(R.string.PREF_KEY_PLAY_TIMER_SOUND_WHEN_NOT_MUTED), true
            )
        }

        fun updateVolumeDisplay() {
            // Same default as AlertManager, which sets this volume when a timer rings.
            val volume = TimerNotifier.getIntPref(5, "REF_VOLUME")
            if (binding.volumeBar.progress != volume) binding.volumeBar.progress = volume
            binding.volumeIcon.setImageResource(
                if (volume == 0) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_lock_silent_mode_off
            )
        }

        /** A timer's time was set from a dialog: its page and the controls follow. */
        fun onTimerChanged(timer: TimerController) {
            showPage(timer.timerId)
            refreshTimerUi()
        }

        /**
         * Follow-up of a start, pause, reset or stop done on the selected timer: the running-timers
         * notification, the buttons, the keep-screen-on flag and, after points were earned, the
         * unlock check.
         */
        fun runTimerTask(action: TimerAction) {
            TimerNotifier.refreshNotificationBasedOnAllTimerState()
            updateActionButtons()
            handler.post(UiRunnable(this, 0))
            if (action == TimerAction.Reset || action == TimerAction.Stop) handler.post(UiRunnable(this, 3))
        }

        /**
         * Offers the full-screen-intent permission once it is missing (Android 14 and later).
         * Returns true when the prompt is shown.
         */
        fun showPendingPrompt(): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false
            val notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            if (notificationManager.canUseFullScreenIntent()) return false
            if (TimerNotifier.getBooleanPref("PREF_KEY_FULL_SCREEN_INTENT_REQUESTED", false)) return false
            TimerNotifier.putBooleanPref("PREF_KEY_FULL_SCREEN_INTENT_REQUESTED", true)
            val dialog = com.google.android.material.bottomsheet.BottomSheetDialog(requireActivity())
            dialog.setContentView(R.layout.overlay_permission_dialog_layout)
            val dismissed = Ref.BooleanRef()
            dialog.findViewById<TextView>(R.id.dpm_title)?.setText(R.string.full_screen_dialog_title)
            dialog.findViewById<TextView>(R.id.dpm_content)?.setText(R.string.full_screen_dialog_message)
            dialog.findViewById<TextView>(R.id.dpm_ok_button)?.setOnClickListener(
                app.timer.DialogButtonClickListener(this, dialog, dismissed, 0)
            )
            dialog.findViewById<TextView>(R.id.dpm_cancel_button)?.setOnClickListener(
                app.timer.DialogLaterClickListener(dialog, dismissed)
            )
            dialog.setOnDismissListener(app.timer.DialogDismissListener(dismissed))
            dialog.show()
            return true
        }

        /** Asks for the selected timer's name; TimerNameSaver stores it. */
        fun showRenameDialog() {
            val timerId = selectedTimerId ?: return
            val input = EditText(requireActivity())
            input.setSingleLine()
            input.setText(shownTimers?.firstOrNull { it.uid == timerId }?.label)
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.timer_rename_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, MultiActionClickListener(1, this, input))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        /** The parrot dialog opened after an unlock applies the parrot to this timer. */
        fun getParrotDialogListener(): Long? = selectedTimerId

        /** The background position dialog, asked for by the background settings screen. */
        private fun showBackgroundAdjustDialog() {
            val original = loadAdjustment()
            val context = requireContext()
            val layout = android.widget.LinearLayout(context)
            layout.orientation = android.widget.LinearLayout.VERTICAL
            val horizontalBar = SeekBar(context)
            horizontalBar.max = 100
            horizontalBar.progress = original.horizontal
            val verticalBar = SeekBar(context)
            verticalBar.max = 100
            verticalBar.progress = original.vertical
            layout.addView(horizontalBar)
            layout.addView(verticalBar)
            val dialogRef = Ref.ObjectRef<AlertDialog>()
            val listener = DimSeekBarListener(horizontalBar, verticalBar, this, dialogRef)
            horizontalBar.setOnSeekBarChangeListener(listener)
            verticalBar.setOnSeekBarChangeListener(listener)
            dialogRef.element = AlertDialog.Builder(requireActivity())
                .setTitle(R.string.background_adjust_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, ConfirmDialogClickHandler(horizontalBar, verticalBar, this, 1))
                .setNegativeButton(android.R.string.cancel, AlertConfirmClickHandler(original.horizontal, original.vertical, this))
                .show()
        }

        override fun onTimerStart() {
            postTimerStateRefresh()
        }

        override fun onRestart() {
            postTimerStateRefresh()
        }

        override fun onFinish() {
            postTimerStateRefresh()
            // Stopping a ringing timer earns points: the unlock check follows while on screen.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) handler.post(UiRunnable(this, 3))
        }

        override fun onTimerPause() {
            handler.post(UiRunnable(this, 4))
        }

        override fun onReset() {
            postTimerStateRefresh()
        }

        override fun onTimerResume() {
            postTimerStateRefresh()
        }

        override fun onUpdate() {
            postTimerStateRefresh()
        }

        /** Timer callbacks may come from other threads: the views are updated on the main thread. */
        private fun postTimerStateRefresh() {
            handler.post(UiRunnable(this, 2))
            handler.post(UiRunnable(this, 0))
        }

        companion object {
            /** True while the main screen is in the foreground (AlertManager shows it or a notification). */
            @JvmField
            var inForeground = false

            /** Set by the background settings screen: the position dialog opens on return. */
            @JvmField
            var showSettingsDialog = false

            private var reduceTimeHintShown = false

            /**
             * Before a running timer is changed with the digit buttons: explains once that they
             * change the time left, unless the user chose not to see it again.
             */
            @JvmStatic
            fun maybeShowReduceTimeHint(fragment: TimerDisplayFragment) {
                if (reduceTimeHintShown) return
                if (TimerNotifier.getBooleanPref("PREF_KEY_DONT_SHOW_AGAIN_HOW_TO_REDUCE_TIME_WHILE_RUNNING_TIMER", false)) return
                reduceTimeHintShown = true
                AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(R.string.reduce_time_hint_title)
                    .setMessage(R.string.reduce_time_hint_message)
                    .setPositiveButton(android.R.string.ok, DismissDialogClickHandler(0))
                    .setNegativeButton(R.string.dont_show_again, DismissDialogClickHandler(1))
                    .show()
            }
        }
    }
}
