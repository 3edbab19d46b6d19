/*
 * Backs a ViewPager2 with one TimerFragment per TimerPref in items. Each uid serves as both the
 * fragment's timer ID and the stable item ID, and containsItem lets the pager decide which saved
 * fragments are still valid.
 */
package app.ui2

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import app.prefs.TimerPref

class FragmentItemAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        val itemView = holder.itemView
        // Let the page content draw outside the page bounds
        (itemView as ViewGroup).clipChildren = false
        // Delegates to the two-argument overload so that the normal fragment binding still runs
        // after clipping is turned off.
        onBindViewHolder(holder, position)
    }

    /**
     * Assigning this list alone does not notify the pager, so callers must signal the change
     * themselves.
     */
    var items: List<TimerPref> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun createFragment(position: Int): Fragment {
        val timerId = items[position].uid
        return TimerFragment.Companion.newInstance(timerId)
    }

    /**
     * Because getItemId and containsItem both use uid, each uid must be unique in items, or pages
     * can be matched to the wrong fragment.
     */
    override fun getItemId(position: Int): Long {
        return items[position].uid
    }

    override fun containsItem(itemId: Long): Boolean {
        return items.any { it.uid == itemId }
    }
}
