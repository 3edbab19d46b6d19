/*
 * A fragment page that shows one timer's parrot face in a GalsaLiaView. onCreateView reads
 * timerId, gets the shared TimerController, observes its time LiveData and resumedState, registers
 * as a listener under "ptvf:<id>" and observes the timer's stored TimerPref row through a Room
 * flow. Timer callbacks post visibility flags to resumedState, start the flip or spin animators
 * and start a background tick loop. That loop refreshes the shown time while the activity or the
 * page is started. setParrotType swaps the face, falling back to "mame" for disabled presets, and
 * refreshParrot picks a random face once the timer's change interval has passed.
 */
package app.ui2

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

import com.selnozo.galsalia.GalsaLiaView
import com.selnozo.galsalia.R
import com.selnozo.galsalia.ui.MyFrameLayout

import app.prefs.TimerPref
import app.prefs.TimerPrefCallable
import app.timer.ParrotRegistry
import app.timer.TimerNotifier
import app.timer.SetParrotAnimatorListener
import app.timer.TimerCallbacks
import app.timer.TimerController

import app.ui.GalsaLiaBinding
import app.util.dpToPx

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import kotlin.jvm.internal.Ref

class TimerFragment : Fragment(), TimerCallbacks {
    /**
     * Assigned in onCreateView and read with !! everywhere, so callbacks that arrive before that
     * throw.
     */
    var timerBinding: GalsaLiaBinding? = null
    /**
     * Assigned in onCreateView; because it is lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timerManager: TimerController
        private set
    /**
     * Set in onPause when the timer fires while the face is not spinning, so that onResume
     * restarts the spin.
     */
    var animationPending: Boolean = false
    /**
     * Keeps startTickLoop from launching a second loop; the loop clears it when it exits.
     */
    var tickRunning: Boolean = false
    /**
     * An empty string means no face has been set yet, which lets the first setParrotType call
     * through even while the timer fires.
     */
    var currentParrotType: String = ""
    val TAG = "PTVF"

    var timerId: Long = -9999
    /**
     * Callbacks post here whether the page is resumed, and TimerStateObserver with mode 1 receives
     * each value.
     */
    private val resumedState = MutableLiveData<Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        setHasOptionsMenu(true)

        val view = inflater.inflate(R.layout.ui_fragment_parrot, container, false)
        val galsaLiaView = view.findViewById<GalsaLiaView>(R.id.parrotView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.parrotView)
            )
        val rootLayout = view as ConstraintLayout
        val binding = GalsaLiaBinding(rootLayout, galsaLiaView)
        this.timerBinding = binding

        // requireArguments throws without arguments; a missing key yields 0, the Bundle default
        // for getLong.
        timerId = requireArguments().getLong("timerId")
        timerManager = TimerNotifier.getOrCreateTimer(timerId)

        timerManager.timeLiveData.observe(
            viewLifecycleOwner,
            TimerStateObserver(this, 0)
        )
        // The key includes timerId, so onDestroyView can remove exactly this registration.
        timerManager.addListener("ptvf:$timerId", this)

        resumedState.observe(viewLifecycleOwner, TimerStateObserver(this, 1))

        timerBinding!!.parrotView.timerManager = timerManager

        // Blocks the main thread until TimerLoadJob finishes.
        runBlocking { TimerLoadJob(this@TimerFragment).run() }

        // A mutable Boolean box that starts true and is handed to TimerChangeObserver, so the
        // observer and this method share one flag.
        val skipFirst = Ref.BooleanRef()
        skipFirst.element = true

        val timerDao = TimerNotifier.getDatabase().timerDao()
        val paramId = timerId
        // LIMIT 1 returns at most the single row for this timer. Because the flow watches the
        // timerpref table, Room runs the query again whenever that table changes, and the observer
        // gets each new result while the view is alive.
        val stmt = RoomSQLiteQuery.acquire(
            "SELECT * FROM timerpref WHERE uid LIKE ? LIMIT 1",
            1
        )
        // SQLite bind arguments are numbered from 1.
        val argIndex = 1
        stmt.bindLong(argIndex, paramId)
        // observe the stored preferences of this timer
        CoroutinesRoom.createFlow(
            timerDao.database,
            false,
            arrayOf("timerpref"),
            TimerPrefCallable(timerDao, stmt, 1)
        ).asLiveData().observe(viewLifecycleOwner, TimerChangeObserver(skipFirst, this))

        return rootLayout
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * A restart is handled as a timer reset.
     */
    override fun onRestart() {
        onReset()
    }

    /**
     * The tick loop starts first, then a spin saved by onPause is replayed, then the time is
     * redrawn. The face resets when the timer is not firing.
     */
    override fun onResume() {
        super.onResume()
        startTickLoop()
        if (animationPending) {
            timerBinding!!.parrotView.resetParrot()
            timerBinding!!.parrotView.spinAnimator
                .setTarget(timerBinding!!.parrotView.findViewById<View>(R.id.parrotImage))
            timerBinding!!.parrotView.spinAnimator
                .start()
            animationPending = false
        }
        timerBinding!!.parrotView.refreshTimer()
        if (!timerBinding!!.parrotView.timerManager
                .isFiring
        ) {
            timerBinding!!.parrotView.resetParrot()
        }

        // The stored row is loaded again on each resume, so a random face can change once its
        // interval has passed; a missing row leaves the face as it is.
        lifecycleScope.launch {
            val timerDao = TimerNotifier.getDatabase().timerDao()
            val timerValue = timerDao
                .findById(timerId)
            if (timerValue != null) {
                refreshParrot(this@TimerFragment, timerValue)
            }
        }
    }

    override fun onPause() {
        startTickLoop()
        // For example, a firing timer whose face is not spinning sets this flag to true; a stopped
        // timer sets it to false.
        animationPending = (timerManager.isFiring && !timerBinding!!.parrotView.isSpinning)
        super.onPause()
    }

    override fun onTimerPause() {
        // The value posted is true only while the page is resumed.
        val fragmentVisible = lifecycle.currentState.isAtLeast(
            Lifecycle.State.RESUMED
        )
        resumedState.setValue(fragmentVisible)
    }

    override fun onTimerStart() {
        startTickLoop()
        // The flip plays only on a visible page; otherwise the timer start just ensures that the
        // tick loop runs.
        if (lifecycle.currentState
                .isAtLeast(Lifecycle.State.RESUMED)
        ) {
            val flipAnimator = timerBinding!!.parrotView.flipAnimator
            flipAnimator.setTarget(timerBinding!!.parrotView.findViewById<View>(R.id.parrotImage))
            flipAnimator.start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pending animations are cancelled once the page is no longer visible.
        timerBinding!!.parrotView.blinkAnimator?.cancel()
        timerBinding!!.parrotView.spinAnimator?.cancel()
    }

    /**
     * remove(key, value) drops the entry only while it still maps to this fragment, so a newer
     * page registered under the same key stays in place.
     */
    override fun onDestroyView() {
        // Registered again by the next onCreateView.
        synchronized(timerManager.listeners) { timerManager.listeners.remove("ptvf:$timerId", this) }
        super.onDestroyView()
    }

    override fun onTimerResume() {
        resumedState.setValue(false)
    }

    override fun onUpdate() {
        resumedState.setValue(false)
    }

    /**
     * Outcomes by state: if the activity is resumed and the page is started, a firing timer spins
     * at once; if the timer is not firing or the activity is not resumed, nothing happens. The
     * remaining case, with the activity resumed, the page not started and the timer firing, waits
     * 500 ms and then checks isFiring again.
     */
    override fun onReset() {
        resumedState.setValue(false)

        GlobalScope.launch(Dispatchers.Main) {
            // A detached fragment has no activity, and the requireActivity calls below would
            // throw.
            if (activity == null) return@launch
            if (requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            ) {
                if (timerManager.isFiring) {
                    if (!timerBinding!!.parrotView.isSpinning) {
                        timerBinding!!.parrotView.resetParrot()
                        timerBinding!!.parrotView.spinAnimator
                            .setTarget(timerBinding!!.parrotView.findViewById<View>(R.id.parrotImage))
                        timerBinding!!.parrotView.spinAnimator
                            .start()
                    }
                }
                return@launch
            }

            if (!timerManager.isFiring || !requireActivity().lifecycle.currentState
                    .isAtLeast(Lifecycle.State.RESUMED)
            ) {
                return@launch
            }

            // wait briefly before starting the spin animation
            delay(500L)

            // The timer may have stopped firing during the wait.
            if (timerManager.isFiring) {
                if (!timerBinding!!.parrotView.isSpinning) {
                    timerBinding!!.parrotView.resetParrot()
                    timerBinding!!.parrotView.spinAnimator
                        .setTarget(timerBinding!!.parrotView.findViewById<View>(R.id.parrotImage))
                    timerBinding!!.parrotView.spinAnimator
                        .start()
                }
            }
        }
    }

    override fun onFinish() {
        val fragmentVisible = lifecycle.currentState.isAtLeast(
            Lifecycle.State.RESUMED
        )
        resumedState.setValue(fragmentVisible)
    }

    /**
     * A repeated type returns early, and while the timer fires a type can change only when none is
     * set yet. A null type throws at the !! unless one of these early returns applies.
     */
    fun setParrotType(parrotType: String?, withAnimation: Boolean) {
        // only update when the type changes
        if (parrotType == currentParrotType) {
            return
        }
        // ignore changes while the timer is firing
        if (currentParrotType != "" && timerManager.isFiring) {
            return
        }
        currentParrotType = parrotType!!
        val galsaLiaView = timerBinding!!.parrotView
        var parrot = ParrotRegistry.getParrotByType(parrotType)
        // A disabled preset shows and stores "mame", but currentParrotType keeps the requested
        // type.
        if (!parrot.isEnabled) {
            parrot = ParrotRegistry.getParrotByType("mame")
            TimerNotifier.putString(
                TimerNotifier.getAppContext().getString(R.string.prefs_key_parrot_face),
                "mame"
            )
        }
        val parrotInfo = parrot.resources
        // A fresh stage_one_flip set is loaded for each call; the listener on its first child
        // animation receives the view and the new face.
        if (withAnimation) {
            val ctx = TimerNotifier.getAppContext()
            val flipAnimator = AnimatorInflater.loadAnimator(
                ctx, R.animator.stage_one_flip
            ) as AnimatorSet
            flipAnimator.setTarget(
                galsaLiaView.findViewById<MyFrameLayout>(R.id.parrotImage)
            )
            val stageOneSetListener: Animator.AnimatorListener =
                SetParrotAnimatorListener(
                    galsaLiaView, parrotInfo
                )
            flipAnimator.childAnimations[0].addListener(stageOneSetListener)
            flipAnimator.start()
        } else {
            galsaLiaView.setParrot(parrotInfo)
        }
        // update the text padding for the selected UI style
        val sizeStr = TimerNotifier.getPref(getString(R.string.prefs_key_ui_style), "0")
        // Style "5" gets 10 dp text padding and every other style gets 5 dp, so the default "0"
        // gives 5 dp; a non-numeric value throws NumberFormatException.
        if (sizeStr!!.toInt() == 5) {
            val padding = dpToPx(requireContext(), 10f).toInt()
            timerBinding!!.parrotView.textView.setPadding(padding, padding, padding, padding)
        } else {
            val padding = dpToPx(requireContext(), 5f).toInt()
            timerBinding!!.parrotView.textView.setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * No loop starts when one is already running or when nothing is left on the timer.
     */
    private fun startTickLoop() {
        if (tickRunning) {
            return
        }
        if (timerManager.getRemainingMillis() == 0L) {
            tickRunning = false
            return
        }
        tickRunning = true
        // The loop runs on a background dispatcher until the fragment detaches or both the
        // activity and the page drop below STARTED.
        GlobalScope.launch {
            while (activity != null && (requireActivity().lifecycle.currentState >= Lifecycle.State.STARTED ||
                        lifecycle.currentState.isAtLeast(
                            Lifecycle.State.STARTED))
            ) {
                if (timerManager.isRunning) {
                    // View updates are posted to the main thread, and only while the timer runs.
                    GlobalScope.launch(Dispatchers.Main) {
                        timerBinding!!.parrotView.refreshTimer()
                    }
                }
                try {
                    // Each sleep ends just after the next whole second: with 3250 ms left it lasts
                    // 250 + 10 = 260 ms.
                    delay(timerManager.getRemainingMillis() % 1000 + 10)
                } catch (ie: InterruptedException) {
                    ie.printStackTrace()
                }
            }
            // Cleared so that a later call can launch a new loop.
            tickRunning = false
        }
    }

    companion object {
        /** A page for the timer with this id, read back in onCreateView as "timerId". */
        fun newInstance(timerId: Long): TimerFragment {
            val fragment = TimerFragment()
            val args = Bundle()
            args.putLong("timerId", timerId)
            fragment.arguments = args
            return fragment
        }

        /**
         * A new random face needs a timer that is not firing, random faces turned on, a positive
         * interval and an elapsed interval. For example, with a 60000 ms interval and the last
         * change 70000 ms ago, 70000 > 60000 picks a new face; with an interval of 0 the stored
         * face is kept.
         */
        fun refreshParrot(fragment: TimerFragment, timer: TimerPref) {
            val frequency = timer.parrotChangeFrequency
            val timerManager = fragment.timerManager
            if (!timerManager.isFiring && timer.isRandomParrot
                && frequency > 0 && System.currentTimeMillis() - timer.lastRamdomChangedDate > timer.parrotChangeFrequency
            ) {
                val newType = TimerNotifier.pickRandomParrotType(timer)
                // The stored time restarts the interval, so the next refresh waits another full
                // period before changing the face again.
                timer.lastRamdomChangedDate = System.currentTimeMillis()
                timer.parrotType = newType
                val timerDao = TimerNotifier.getDatabase().timerDao()
                timerDao.update(timer)
                fragment.setParrotType(newType, false)
            } else {
                fragment.setParrotType(timer.parrotType, false)
            }
        }
    }
}
