/*
 * Shows a grid of parrot presets for one timer and lets the user apply or unlock one. onCreateView
 * inflates the layout and builds the binding by hand, and onViewCreated then loads the list,
 * observes the view model's timer state, lays items out in wrapping rows and wires the close
 * button and checkbox. enableParrot does one of three things: it writes an enabled parrot to the
 * timer row and closes the activity, spends stored keys to unlock a parrot, or shows a
 * not-enough-keys dialog. The companion's sortParrots orders entries by enabled date, newest
 * first, and puts the default parrot last.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import app.timer.LazyProvider
import app.timer.MultiClickHandler
import app.timer.ParrotRegistry
import app.timer.ParrotSchedule
import app.timer.ResultHandler
import app.timer.EnableParrotJob
import app.timer.TimerNotifier
import app.timer.ParrotPreset
import app.timer.TimerViewModel
import app.timer.TimerViewModelFactory

import app.prefs.ParrotPref

import app.galsalia.support.ParrotUtils

import app.ui.FragmentParrotListBinding

import app.license.FeatureFlags

import com.selnozo.galsalia.App
import com.selnozo.galsalia.R
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ParrotGridFragment : Fragment() {

    /**
     * The factory comes from LazyProvider(5) and is cast to TimerViewModelFactory, so a provider
     * of any other type throws ClassCastException on first access.
     */
    private val viewModel: TimerViewModel by viewModels(factoryProducer = { LazyProvider(5)() as TimerViewModelFactory })
    /**
     * Set only in onCreateView, and every later access uses !!, so it must not be read before the
     * view is created.
     */
    var binding: FragmentParrotListBinding? = null

    /**
     * Stays -1 only when the fragment has no arguments bundle, because a bundle without the key
     * makes getLong return 0; enableParrot looks up the timer row by this id.
     */
    var timerId: Long = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        timerId = arguments?.getLong("timerId") ?: -1L

        val rootView = inflater.inflate(R.layout.fragment_parrot_list, container, false)

        // Each required view is looked up in turn; the first missing one is reported.
        var missingId = R.id.btn_close
        val btnClose = ViewBindings.findChildViewById<ImageView>(rootView, R.id.btn_close)
        if (btnClose != null) {
            missingId = R.id.lay_premium_hint
            // The premium hint layout must exist but is not kept in the binding.
            if (ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.lay_premium_hint) != null) {
                // The root is cast only after the first two views are found; a root that is not a
                // ConstraintLayout throws ClassCastException here.
                val layout = rootView as ConstraintLayout
                missingId = R.id.parrot_list
                val list = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.parrot_list)
                if (list != null) {
                    missingId = R.id.parrot_checkbox
                    val checkBox = ViewBindings.findChildViewById<CheckBox>(rootView, R.id.parrot_checkbox)
                    if (checkBox != null) {
                        binding = FragmentParrotListBinding(layout, btnClose, list, checkBox)
                        val recycler = binding!!.recyclerView

                        // With clipping off, rows can draw inside the recycler's padding instead
                        // of being cut at its edge.
                        recycler.clipToPadding = false

                        ViewCompat.setOnApplyWindowInsetsListener(recycler, ParrotUtils(25))

                        return layout
                    }
                }
            }
        }
        // Reached when any lookup fails, with missingId holding the first view not found; for
        // example, if the close button and hint exist but the list does not, the message names
        // parrot_list.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // runBlocking runs the loader on the main thread, so onViewCreated does not continue until
        // loading finishes.
        runBlocking { ParrotListLoader(this@ParrotGridFragment).invoke(this) }

        // A mutable flag box starting at true, handed to ResultHandler so its value can be read
        // and changed across observer calls.
        val skipFirst = Ref.BooleanRef()
        skipFirst.element = true

        viewModel.timerState.observe(viewLifecycleOwner, Observer(ResultHandler(2, skipFirst, this)))

        // Items flow left to right and wrap into new lines, each line spaced with SPACE_AROUND and
        // its items aligned to the top.
        val flexboxLayoutManager = FlexboxLayoutManager(requireActivity()).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.SPACE_AROUND
            alignItems = AlignItems.FLEX_START
        }

        val itemDecoration = FlexboxItemDecoration(requireContext())
        itemDecoration.setOrientation(FlexboxItemDecoration.HORIZONTAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.parrot_item_divider))

        binding!!.recyclerView.apply {
            addItemDecoration(itemDecoration)
            layoutManager = flexboxLayoutManager
        }

        // ActionClickListener gets the fragment and an action index: 0 for the close button, 1 for
        // the checkbox.
        binding!!.btnClose.setOnClickListener(ActionClickListener(this, 0))

        binding!!.checkBox.setOnClickListener(ActionClickListener(this, 1))

        // Runs to completion on the main thread, and only after the list, its layout and the
        // listeners are in place.
        runBlocking(block = LaunchSelectionRestorer(this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun enableParrot(parrotEntry: ParrotPreset) {

        PreferenceManager.getDefaultSharedPreferences(
            requireContext()
        )

        // An enabled parrot is assigned to the timer. Otherwise it is unlocked when enough keys
        // are stored or its name is "hiyoko". In every other case a dialog explains the shortfall.
        if (parrotEntry.isEnabled) {
            // The update runs in lifecycleScope while finish() is called at once, so it is not
            // awaited; if no timer row matches timerId, nothing is written.
            lifecycleScope.launch {
                TimerNotifier.getDatabase().timerDao().findById(
                    timerId
                )?.apply {
                    parrotType = parrotEntry.name
                    TimerNotifier.getDatabase().timerDao().update(this)
                }
            }
            activity?.finish()
        } else if (ParrotSchedule.getStoredCount() >= parrotEntry.resolveLevel() || parrotEntry.name == "hiyoko") {
            val parrotLevel = parrotEntry.resolveLevel()
            // Example: 5 stored keys and a level of 3 leave 2 stored keys.
            val updatedCount = ParrotSchedule.getStoredCount() - parrotLevel
            val editor = TimerNotifier.getPreferences(true)!!.edit()
            editor.putInt("fdpio308ijasd", updatedCount)
            // commit writes synchronously, so the new count is stored before the parrot is flagged
            // as unlocked.
            editor.commit()

            // Only tagged parrots pass this point, because the tag is the key for the secure flag
            // written next.
            if (!parrotEntry.hasTag()) {
                throw RuntimeException("Enabling not secret parrot ")
            }

            TimerNotifier.putSecureBoolean(parrotEntry.tag, true)
            runBlocking(block = EnableParrotJob(parrotEntry, null) as suspend CoroutineScope.() -> Unit)

            // Set only after EnableParrotJob has run to completion.
            parrotEntry.cachedResult = true

            ParrotUtils.showParrotDialog(parrotEntry, requireActivity(), false, -1)
        } else {
            val dialogBuilder = MaterialAlertDialogBuilder(requireActivity())
            dialogBuilder.setTitle(R.string.dialog_title_not_enough_keys)

            // The two texts are joined with a blank line and passed as plain text.
            val htmlMessage = getString(R.string.dialog_message_not_enough_keys) + "\n\n" + getString(R.string.dialog_message_not_enough_keys_premium)

            dialogBuilder.setMessage(htmlMessage)

            dialogBuilder.setNegativeButton(android.R.string.cancel, null)
            dialogBuilder.setPositiveButton(R.string.dialog_btn_go_premium, MultiClickHandler(this, 3))
            dialogBuilder.show()
        }
    }

    companion object {

        /**
         * Builds and returns a new list and leaves the input unchanged. It throws if the input has
         * no entry for the default parrot, or, when a parrot is active, no entry for that parrot.
         */
        fun sortParrots(parrots: ArrayList<ParrotPref>): ArrayList<ParrotPref> {
            if (false) {
                FeatureFlags.initialized = true
                FeatureFlags.unlocked = TimerNotifier.getIntPref(0, "qefosmgc9583ya") == 10394873
                val context = App.context!!
                val key = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getString("foiuhrwg2408kjndhw", null)
                if (key != null && FeatureFlags.isValidKey(key)) {
                    FeatureFlags.unlocked = true
                    FeatureFlags.save()
                }
            }

            val sorted = if (true) {
                // Newest enabledDate first; for example, dates 30, 10, 20 come out as 30, 20, 10.
                val list = ArrayList(parrots.sortedByDescending { it.enabledDate })
                // The default parrot always goes to the end of the list.
                val defaultEntry = parrots.firstOrNull { it.type == ParrotRegistry.defaultParrot.name }!!
                // remove drops the first entry equal to it; it is then added back at the end.
                list.remove(defaultEntry)
                list.add(defaultEntry)
                list
            } else {
                var list = ArrayList(
                    parrots
                        .filter { it.enabledDate > 0 }
                        .sortedByDescending { it.enabledDate }
                )
                if (list.size != ParrotRegistry.parrots.filter { it.isEnabled }.size) {
                    list = ArrayList(parrots.filter { ParrotRegistry.getParrotByType(it.type).isEnabled })
                }
                list
            }

            // The active parrot's entry is appended after the default one when the list lacks it.
            // first throws if the input lacks it.
            return sorted.let { list ->
                TimerNotifier.getActiveParrot()?.let { curParrot ->
                    val activeEntry = parrots.first { it.type == curParrot.name }
                    if (activeEntry !in list) list.add(activeEntry)
                }
                list
            }
        }

    }
}
