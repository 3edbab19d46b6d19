/*
 * Runs as a coroutine body that loads every ParrotPref from the database and sorts the list with
 * ParrotGridFragment.sortParrots. It then installs a ParrotGridAdapter whose item clicks go to a
 * ParrotSelectionHandler.
 */
package app.ui2

import app.prefs.ParrotPref
import app.timer.TimerNotifier
import kotlinx.coroutines.CoroutineScope

class ParrotListLoader(private val fragment: ParrotGridFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        val database = TimerNotifier.getDatabase()
        val parrots: Collection<ParrotPref> = database.parrotDao().getAll()
        val sortedParrots = ParrotGridFragment.sortParrots(ArrayList(parrots))

        val callback = ParrotSelectionHandler(fragment, 1)
        val adapter = ParrotGridAdapter(sortedParrots, callback)

        // The !! throws if the fragment's view binding is null when the load finishes.
        val recyclerView = fragment.binding!!.recyclerView

        recyclerView.adapter = adapter
    }
}
