package app.prefs

import androidx.room.RoomSQLiteQuery
import java.util.concurrent.Callable

/** Every ParrotPref row that [statement] selects, for a Room flow. */
class ParrotPrefQueryCallable(val parrotPrefDao: ParrotPrefDao, val statement: RoomSQLiteQuery) : Callable<List<ParrotPref>> {
    override fun call(): List<ParrotPref> = parrotPrefDao.query(statement)
}
