/*
 * Exposes both preference tables as Room flows; each runs SELECT * over its table and emits the
 * full list again whenever Room reports that the table changed.
 */
package app.prefs

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.flow.Flow

class PrefRepository (timerPrefDao: TimerDao, parrotPrefDao: ParrotPrefDao) {
    val timerPrefFlow: Flow<List<TimerPref>>
    val parrotPrefFlow: Flow<List<ParrotPref>>

    init {
        // false runs the query outside a transaction; the table name array lists what Room watches
        // to decide when to re-query.
        timerPrefFlow = CoroutinesRoom.createFlow(
            timerPrefDao.database, false,
            arrayOf("timerpref"), TimerPrefQueryCallable(
                timerPrefDao,
                RoomSQLiteQuery.acquire("SELECT * FROM timerpref", 0)
            ))


        parrotPrefFlow = CoroutinesRoom.createFlow(
            parrotPrefDao.database, false
            , arrayOf("parrotpref"), ParrotPrefQueryCallable(
                parrotPrefDao,
                RoomSQLiteQuery.acquire("SELECT * FROM parrotpref", 0))
        )
    }
}
