package app.galsalia.support

import androidx.room.RoomSQLiteQuery
import app.prefs.ParrotPref
import app.prefs.ParrotPrefDao
import java.util.concurrent.Callable

/** Every ParrotPref row that [statement] selects, for a Room flow; [kind] is unused. */
class QueryCallable(val kind: Int, val parrotPrefDao: ParrotPrefDao, val statement: RoomSQLiteQuery) : Callable<List<ParrotPref>> {
    override fun call(): List<ParrotPref> = parrotPrefDao.query(statement)
}
