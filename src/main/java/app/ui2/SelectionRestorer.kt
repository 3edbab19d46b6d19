package app.ui2

import app.timer.TimerNotifier
import kotlinx.coroutines.CoroutineScope

class SelectionRestorer(private val fragment: ParrotGridFragment) : suspend (CoroutineScope) -> Unit {

    /**
     * Does nothing if the timer is not found. Scrolling is skipped until ParrotListLoader has
     * installed a ParrotGridAdapter.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val database = TimerNotifier.getDatabase()
        val repository = database.timerDao()

        val timerPref = repository.findById(fragment.timerId)
        if (timerPref != null) {
            val randomParrotCheckBox = fragment.binding!!.checkBox
            // The checkbox is set from the stored timer whether or not the list has loaded yet.
            randomParrotCheckBox.isChecked = timerPref.isRandomParrot

            val adapter = fragment.binding!!.recyclerView.adapter as? ParrotGridAdapter
            val parrots = adapter?.items
            if (parrots != null) {
                val mainLayoutManager = fragment.binding!!.recyclerView.layoutManager
                if (mainLayoutManager != null) {
                    val parrotType = timerPref.parrotType

                    // Scroll to the timer's parrot, or -1 when it is not in the list
                    val scanIndex = parrots.indexOfFirst { it.type == parrotType }

                    mainLayoutManager.scrollToPosition(scanIndex)
                }
            }
        }
    }
}
