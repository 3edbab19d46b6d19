/*
 * Lets the user tick parrots in a scrolling list and returns the ticked ones to the hosting
 * activity. onCreateView reads the arguments, binds the layout and sizes the window. onViewCreated
 * then observes timerState and timerList, merged into one Pair by FoldFunction kind 0, and hands
 * the result to ParrotListHandler. parrots and checkedStates are parallel lists matched by index,
 * and finishWithResult and the menu handlers zip them, so the lateinit parrots must be set before
 * any of these run.
 */
package app.ui2

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.livedata.MergedLiveData
import app.prefs.ParrotPref
import app.timer.LazyProvider
import app.timer.ParrotListHandler
import app.timer.ParrotRegistry
import app.timer.DisableParrotJob
import app.timer.EnableParrotJob
import app.timer.TimerNotifier
import app.timer.TimerViewModel
import app.timer.TimerViewModelFactory
import app.ui.ParrotListBinding
import app.util.dpToPx
import com.selnozo.galsalia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class ParrotListFragment : Fragment() {

    /**
     * Stays -1 only when the fragment has no arguments at all; with arguments but no "timerId"
     * key, getLong gives 0.
     */
    var timerId: Long = -1L
    lateinit var parrots: ArrayList<ParrotPref>
    var binding: ParrotListBinding? = null
    lateinit var defaultSelections: ArrayList<String>
    private val viewModel: TimerViewModel by viewModels(factoryProducer = { LazyProvider(6)() as TimerViewModelFactory })
    /**
     * Id of the menu item added at runtime in onCreateOptionsMenu, matched again in
     * onOptionsItemSelected.
     */
    private val resetMenuId: Int = 5001

    val showButtons: Boolean = true
    var checkedStates: ArrayList<Boolean> = ArrayList()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_parrot_list, menu)
        // The extra item exists only while this secure flag is true, and order 1000 sorts it after
        // items with a lower order.
        if (TimerNotifier.getSecureBoolean("PREF_KEY_foijeksladjkel")) {
            menu.add(Menu.NONE, resetMenuId, 1000, "★reset lock")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        timerId = arguments?.getLong("timerId") ?: -1L
        defaultSelections = arguments?.getStringArrayList("defaultSelections") ?: ArrayList()

        val rootView = inflater.inflate(R.layout.parrot_list, container, false)

        binding = ParrotListBinding.bind(rootView)
        val b = binding!!

        // showButtons is true, so both buttons get listeners and the action bar's up arrow is
        // turned off.
        if (showButtons) {
            b.button3.setOnClickListener(ClickFinishListener(this, 0))
            b.button.setOnClickListener(ClickFinishListener(this, 1))

            val activity = requireActivity() as AppCompatActivity
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        } else {
            b.button3.visibility = View.GONE
            b.button.visibility = View.GONE
        }
        val root = b.root
        val rect = Rect()
        requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
        val displayWidth = rect.width()
        val displayHeight = rect.height()
        // The width is at least 200 dp: a 300 px visible frame on a density-2 screen gives 400 px,
        // while a 1080 px frame stays 1080. The height is 90% of the visible frame, so 2000 px
        // gives 1800.
        val dialogWidth = maxOf(displayWidth, dpToPx(requireContext(), 200f).toInt())
        val dialogHeight = (displayHeight * 0.9).toInt()
        requireActivity().window.setLayout(dialogWidth, dialogHeight)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (MergedLiveData(
            viewModel.timerState, viewModel.timerList, FoldFunction(kind = 0x0)
        )).observe(viewLifecycleOwner, ObserverWrapper(ParrotListHandler(this, 0x1), 0x1))
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        binding!!.recycler.layoutManager = layoutManager
    }

    fun finishWithResult() {
        // zip stops at the shorter list, and only pairs whose state is true are kept; their types
        // are sent back under "parrot_candidates".
        val pairs = parrots.zip(checkedStates)
        val list = ArrayList<Pair<ParrotPref, Boolean>>()
        for (pair in pairs) {
            if (pair.second) list.add(pair)
        }
        val selectedNames = list.map { it.first.type }
        val intent = Intent().apply {
            putStringArrayListExtra("parrot_candidates", ArrayList(selectedNames))
        }
        requireActivity().setResult(Activity.RESULT_OK, intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.swich_all) {
            val count = checkedStates.count { it }
            // Toggles every row. If any row is off, all are turned on, otherwise all are turned
            // off. With 3 of 5 on, all become on; with 5 of 5 on, all become off; an empty list
            // stays unchanged.
            val selectAll = count < checkedStates.size
            for (i in 0 until checkedStates.size) {
                checkedStates.set(i, selectAll)
            }

            // Rebinds every row so the switches show the new states.
            binding!!.recycler.adapter?.notifyDataSetChanged()
            if (!showButtons) {
                finishWithResult()
            }
        }
        if (item.itemId == resetMenuId) {
            for (pair in parrots.zip(checkedStates)) {
                val parrot = ParrotRegistry.getParrotByType(pair.first.type)
                val tag = parrot.tag
                // Parrots without a tag are skipped. For tagged ones, the checked state is stored
                // under the tag, the matching job runs to completion on this thread, and
                // cachedResult is set to that state.
                if (parrot.hasTag()) {
                    if (pair.second) {
                        if (parrot.hasTag()) {
                            TimerNotifier.putSecureBoolean(tag, true)
                            runBlocking(block = EnableParrotJob(parrot, null) as suspend CoroutineScope.() -> Unit)
                            parrot.cachedResult = true
                        } else {
                            throw RuntimeException("Enabling not secret parrot ")
                        }
                    } else if (parrot.hasTag()) {
                        TimerNotifier.putSecureBoolean(tag, false)
                        runBlocking(block = DisableParrotJob(parrot, null) as suspend CoroutineScope.() -> Unit)
                        parrot.cachedResult = false
                    }
                }
            }
        }
        // Returning false for both items leaves them open to normal menu handling elsewhere.
        return false
    }
}
