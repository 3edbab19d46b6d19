package app.prefs

import B0.o_2
import B0.p_2
import H0.b_2
import Q5.C_2
import Q5.D_2
import Q5.L_2
import com.selnozo.galsalia.R
import com.selnozo.galsalia.room.AppDatabase
import app.timer.ParrotRegistry
import app.timer.Preferences
import r0.w_2

/**
 * Seeds the timer and parrot tables from ParrotRegistry. Both steps check what is already stored,
 * so running it again adds nothing twice.
 */
class PrefDbCallback(val scope: C_2) : o_2() {
    override fun a(db: b_2) {
        AppDatabase.instance?.let { database ->
            D_2.q(scope, L_2.b, { _, _ ->
                val timerDao = database.timerDao()
                val parrotDao = database.parrotDao()

                // Initialize timer table
                if (timerDao.getAll().isEmpty()) {
                    val environment = Preferences.getAppContext()
                    val prefs = environment.getSharedPreferences(w_2.b(environment), 0)

                    val parrotType = prefs.getString(Preferences.getAppContext().getString(R.string.settings_preset_selected_key), "mame")!!

                    val createdDate = System.currentTimeMillis()
                    // Only enabled parrots go in as random candidates, stored by name rather than
                    // id.
                    val randomParrotCandidates = ParrotRegistry.parrots.filter { it.isEnabled }.map { it.name }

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
                    val preLoadedParrotIds = ParrotRegistry.parrots.map { it.timerId }.toSet()
                    val storedParrorIds = parrotPrefList.map { it.uid }.toSet()

                    val underLoadedParrotIds = preLoadedParrotIds.let {
                        if (storedParrorIds.isEmpty())
                            preLoadedParrotIds.toSet()
                        else
                            it.filter { x -> !storedParrorIds.contains(x) }
                    }

                    // Sorted, so missing parrots go in by ascending id.
                    val parrotPrefs = underLoadedParrotIds.sorted().map {
                        ParrotRegistry.getParrotById(it).let { parrot ->
                            ParrotPref(
                                uid = parrot.timerId,
                                type = parrot.name,
                                enabledDate = if (parrot.isEnabled) System.currentTimeMillis() else 0,
                                lastUsedDate = 0,
                                usedCount = 0,
                                favoriteLevel = 0
                            )
                        }
                    }.toTypedArray()

                    // Insert the missing parrots in one transaction
                    val roomDatabase = parrotDao.database as p_2
                    roomDatabase.b()
                    roomDatabase.c()
                    // j() in finally runs even when the insert throws. n() runs only after the
                    // insert returns normally.
                    try {
                        (parrotDao.insertionAdapter as d1.b_2).D(parrotPrefs)
                        roomDatabase.n()
                    } finally {
                        roomDatabase.j()
                    }

                    val newParrotPrefList = parrotDao.getAll()
                }
                Unit
            }, 2)
        }
    }
}
