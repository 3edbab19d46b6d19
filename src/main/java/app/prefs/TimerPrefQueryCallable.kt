package app.prefs

import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

/** Every TimerPref row that [statement] selects, for a Room flow. */
class TimerPrefQueryCallable(val timerDao: TimerDao, val statement: RoomSQLiteQuery) : Callable<List<TimerPref>> {
    override fun call(): List<TimerPref> = timerDao.query(statement)
}
