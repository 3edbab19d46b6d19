package app.timer

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.selnozo.galsalia.GalsaLiaMainActivity.TimerDisplayFragment
import kotlin.jvm.internal.Ref
import app.prefs.TimerPref
import app.ui2.FragmentItemAdapter

class TimerListObserver(
    private val viewModel: FragmentItemAdapter,
    private val skipFlag: Ref.BooleanRef,
    private val owner: TimerDisplayFragment,
    private val pager: ViewPager2
) : Observer<List<TimerPref>?> {

    /**
     * Updates the pager's timer pages from the observed TimerPref list.
     */
    override fun onChanged(timerPrefs: List<TimerPref>?) {
        val originalSize = viewModel.items.size

        // A set skipFlag drops one update, but only once the adapter has items. The flag is
        // cleared either way.
        if (originalSize != 0 && skipFlag.element) {
            skipFlag.element = false
            return
        }
        skipFlag.element = false

        val sparseTimers = timerPrefs!!
        // An empty list is ignored and the current pages stay.
        if (sparseTimers.size == 0) return

        // Same timers in the same order: only keep the new list
        if (owner.pendingTimers != null) {
            if (sparseTimers.size == owner.pendingTimers!!.size) {
                val changed = owner.pendingTimers!!.zip(sparseTimers)
                    .filter { it.first.uid != it.second.uid }
                if (changed.size == 0) {
                    owner.pendingTimers = sparseTimers
                    return
                }
            }
        }

        // The list shrank and its last timer changed: move to the new last page
        val pendingRaw = owner.pendingTimers
        if (pendingRaw != null && pendingRaw.size != 0) {
            if (sparseTimers.size < owner.pendingTimers!!.size) {
                if (sparseTimers.last().uid != owner.pendingTimers!!.last().uid) {
                    val index = sparseTimers.size - 1
                    pager.setCurrentItem(index, false)
                }
            }
        }

        owner.pendingTimers = sparseTimers
        owner.setTimers(sparseTimers)
        // Leaves pendingTimers equal to the new list even if setTimers changes it.
        owner.pendingTimers = sparseTimers
    }
}
