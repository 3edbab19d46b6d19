/*
 * Seeds default preference rows on every database open, on an IO coroutine in the given scope, so
 * onOpen returns before the work finishes. If the timer table is empty, it inserts one timer built
 * from the stored parrot face preference and the registry parrots enabled right now. It then adds
 * a ParrotPref row for each registry parrot id missing from the parrot table, all in one
 * transaction. The work reads AppDatabase.instance, so that instance must be set before the
 * callback fires.
 */
package app.prefs

import androidx.preference.PreferenceManager
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selnozo.galsalia.R
import com.selnozo.galsalia.room.AppDatabase
import app.timer.ParrotRegistry
import app.timer.TimerNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrefDbCallback(val scope: CoroutineScope) : RoomDatabase.Callback() {
    override fun onOpen(db: SupportSQLiteDatabase) {
        // With no instance yet, this open seeds nothing.
        AppDatabase.instance?.let { database ->
            scope.launch(Dispatchers.IO) {
                val timerDao = database.timerDao()
                val parrotDao = database.parrotDao()

                // Initialize timer table
                if (timerDao.getAll().isEmpty()) {
                    val context = TimerNotifier.getAppContext()
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)

                    // Falls back to "mame" when the preference key has never been written.
                    val parrotType = prefs.getString(TimerNotifier.getAppContext().getString(R.string.prefs_key_parrot_face), "mame")!!

                    val createdDate = System.currentTimeMillis()
                    // The names, not the ids, of every parrot enabled right now become the timer's
                    // random candidates.
                    val randomParrotCandidates = ParrotRegistry.parrots.filter { it.isEnabled }.map { it.name }

                    // parrotChangeFrequency below is 24 * 3600 * 1000 = 86,400,000 ms, one day;
                    // random mode starts off, and the times and counters start at zero.
                    val timerPref = TimerPref(
                        uid = 0,
                        order = 0,
                        enabledDate = createdDate,
                        lastUsedDate = 0,
                        usedCount = 0,
                        remainTimeOnLastStart = 0,
                        label = "",
                        parrotType = parrotType,
                        isRandomParrot = false,
                        randomParrotCandidates = randomParrotCandidates,
                        lastRamdomChangedDate = 0,
                        parrotChangeFrequency = 24 * 3600 * 1000L,
                        timeToFire = 0,
                        isPausing = false,
                        remainTimeOnLastAction = 0
                    )
                    timerDao.insert(timerPref)
                }

                val parrotPrefList = parrotDao.getAll()

                // Initialize parrot table
                if (parrotPrefList.size != ParrotRegistry.parrots.size) {
                    // The check above compares only row counts, so a table with the right number
                    // of rows but different ids is left unchanged.
                    val preLoadedParrotIds = ParrotRegistry.parrots.map { it.id }.toSet()
                    val storedParrotIds = parrotPrefList.map { it.uid }.toSet()

                    // These are the ids in the registry but not in the table; for example,
                    // registry {1, 2, 3} and stored {2} give [1, 3]. An empty table yields every
                    // registry id.
                    val missingParrotIds = preLoadedParrotIds.let {
                        if (storedParrotIds.isEmpty())
                            preLoadedParrotIds.toSet()
                        else
                            it.filter { x -> !storedParrotIds.contains(x) }
                    }

                    // Rows go in ascending id order; enabled parrots get the current time as
                    // enabledDate, and disabled ones get 0.
                    val parrotPrefs = missingParrotIds.sorted().map {
                        ParrotRegistry.getParrotById(it).let { parrot ->
                            ParrotPref(
                                uid = parrot.id,
                                type = parrot.name,
                                enabledDate = if (parrot.isEnabled) System.currentTimeMillis() else 0,
                                lastUsedDate = 0,
                                usedCount = 0,
                                favoriteLevel = 0
                            )
                        }
                    }.toTypedArray()

                    // Insert the missing parrots in one transaction
                    val roomDatabase = parrotDao.database
                    // Room throws here if this runs inside a suspending transaction block.
                    roomDatabase.assertNotSuspendingTransaction()
                    roomDatabase.beginTransaction()
                    // endTransaction() in finally runs even when the insert throws.
                    // setTransactionSuccessful() runs only after the insert returns normally.
                    try {
                        parrotDao.insertionAdapter.insert(parrotPrefs)
                        roomDatabase.setTransactionSuccessful()
                    } finally {
                        roomDatabase.endTransaction()
                    }

                    parrotDao.getAll()
                }
            }
        }
    }
}
