/*
 * Used as a one-argument function whose target and kind are fixed at construction. Each call casts
 * target to the type its kind needs, so a mismatched target throws ClassCastException. Kind 1
 * sorts the preferences, moves the default parrot to the end, and installs a new ParrotListAdapter
 * on the fragment's recycler with index-aligned parrot and checked-state lists.
 */
package app.timer

import androidx.preference.PreferenceManager
import app.prefs.ParrotPref
import app.prefs.TimerPref
import app.ui2.ParrotListAdapter
import app.ui2.ParrotListFragment
import callbacks.SelectionCallback
import com.selnozo.galsalia.App
import com.selnozo.galsalia.EmailPasswordAuthActivity
import com.selnozo.galsalia.R
import app.license.FeatureFlags
import sorting.EnabledDateComparator

/**
 * Behaviour depends on kind. Kind 0 shows a message on the auth activity, kind 1 fills the parrot
 * list fragment from a pair of preference collections, and any other kind formats value as a string.
 */
class ParrotListHandler(private val target: Any, private val kind: Int) : (Any?) -> Any? {
	override fun invoke(value: Any?): Any? {
		when (kind) {
			0 -> {
				val activity = target as EmailPasswordAuthActivity
				activity.showMessageAlert(R.string.backup_saved)
				return Unit
			}
			1 -> {
				val fragment = target as ParrotListFragment
				// The cast is unchecked for the element types, so wrong contents only fail later,
				// when the lists are used.
				val prefPair = value as Pair<Collection<ParrotPref>?, Iterable<TimerPref>?>
				val parrotPrefs = prefPair.first
				val timerPrefs = prefPair.second
				// If either collection is null, the fragment is left unchanged.
				if (parrotPrefs == null || timerPrefs == null) return Unit
				val allPrefs = parrotPrefs.toMutableList()
				val licenseInitialized = true
				if (!licenseInitialized) {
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
				val enableDefaultParrot = true
				val enableDatePref = false
				var shownPrefs: MutableList<ParrotPref>
				if (enableDefaultParrot && !enableDatePref) {
					// With the two flags as declared, this branch runs: every preference is kept
					// and ordered by EnabledDateComparator(10).
					shownPrefs = allPrefs
						.sortedWith(EnabledDateComparator(10))
						.toMutableList()
					// the default parrot always goes last
					val defaultPref = allPrefs.find {
						it.type == ParrotRegistry.defaultParrot.name
					}!!
					shownPrefs.remove(defaultPref)
					shownPrefs.add(defaultPref)
				} else {
					shownPrefs = allPrefs
						.filter { it.enabledDate > 0L }
						.sortedWith(EnabledDateComparator(11))
						.toMutableList()
					val enableParrots =
						ParrotRegistry.parrots.filter { it.isEnabled }
					if (shownPrefs.size != enableParrots.size) {
						shownPrefs = allPrefs.filter {
							ParrotRegistry.getParrotByType(it.type).isEnabled
						}.toMutableList()
					}
				}

				fragment.parrots = ArrayList(shownPrefs)

				// first throws NoSuchElementException if no timer preference has the fragment's
				// timerId.
				val current = timerPrefs.first { it.uid == fragment.timerId }
				// checkedStates[i] is true when parrots[i].type is among defaultSelections, so the
				// two lists stay index-aligned for the adapter.
				fragment.checkedStates = ArrayList(fragment.parrots.map { it.type in fragment.defaultSelections })
				fragment.binding!!.recycler.adapter = ParrotListAdapter(
					fragment.parrots, current, fragment.checkedStates, SelectionCallback(fragment, 2)
				)
				return Unit
			}
			else -> {
				// Identity, not equality, decides the placeholder; a null value gives "null"
				// through Kotlin's nullable toString.
				return if (value === target) "(this Collection)" else value.toString()
			}
		}
	}
}
