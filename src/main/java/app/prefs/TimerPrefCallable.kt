package app.prefs

import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

/** The first TimerPref row that [statement] selects, for a Room flow; [kind] is unused. */
class TimerPrefCallable(val timerDao: TimerDao, val statement: RoomSQLiteQuery, val kind: Int) : Callable<TimerPref?> {
    override fun call(): TimerPref? = timerDao.query(statement).firstOrNull()
}
