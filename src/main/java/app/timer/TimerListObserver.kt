package app.timer

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlin.jvm.internal.Ref
import app.prefs.TimerPref
import app.ui2.FragmentItemAdapter

class TimerListObserver(
    private val adapter: FragmentItemAdapter,
    private val skipFlag: Ref.BooleanRef,
    private val owner: TimerDisplayFragment,
    private val pager: ViewPager2
) : Observer<List<TimerPref>?> {

    /**
     * Updates the pager's timer pages from the observed TimerPref list.
     */
    override fun onChanged(timerPrefs: List<TimerPref>?) {
        val originalSize = adapter.items.size

        // A set skipFlag drops one update, but only once the adapter has items. The flag is
        // cleared either way.
        if (originalSize != 0 && skipFlag.element) {
            skipFlag.element = false
            return
        }
        skipFlag.element = false

        val timers = timerPrefs!!
        // An empty list is ignored and the current pages stay.
        if (timers.size == 0) return

        // Same timers in the same order: only keep the new list
        if (owner.shownTimers != null) {
            if (timers.size == owner.shownTimers!!.size) {
                val changed = owner.shownTimers!!.zip(timers)
                    .filter { it.first.uid != it.second.uid }
                if (changed.size == 0) {
                    owner.shownTimers = timers
                    return
                }
            }
        }

        // The list shrank and its last timer changed: move to the new last page
        val previousTimers = owner.shownTimers
        if (previousTimers != null && previousTimers.size != 0) {
            if (timers.size < owner.shownTimers!!.size) {
                if (timers.last().uid != owner.shownTimers!!.last().uid) {
                    val index = timers.size - 1
                    pager.setCurrentItem(index, false)
                }
            }
        }

        owner.shownTimers = timers
        owner.setTimers(timers)
        // Leaves shownTimers equal to the new list even if setTimers changes it.
        owner.shownTimers = timers
    }
}
