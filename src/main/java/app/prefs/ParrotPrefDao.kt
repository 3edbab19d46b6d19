/*
 * Reads and writes ParrotPref rows in a Room database. getAll and findOrCreate run one-off SELECTs
 * through once, which reads the rows with readRows and then releases the pooled statement. query
 * leaves the statement open for callers that rerun it. Inserts go through the adapter defined
 * here, and update wraps the update adapter in a transaction.
 */
package app.prefs

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.timer.ParrotRegistry

/**
 * Data access for ParrotPref rows, in the form Room generates for a DAO implementation.
 */
class ParrotPrefDao(@JvmField val database: RoomDatabase) {
    @JvmField
    val insertionAdapter = object : EntityInsertionAdapter<ParrotPref>(database) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `ParrotPref` (`uid`,`type`,`enabled_date`,`last_used_date`,`used_count`,`favorite_level`) VALUES (?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ParrotPref) {
            // Placeholders are bound 1 to 6 in the column order of the INSERT text. Int fields are
            // widened to Long because bindLong is the only integer binder.
            statement.bindLong(1, entity.uid.toLong())
            statement.bindString(2, entity.type)
            statement.bindLong(3, entity.enabledDate)
            statement.bindLong(4, entity.lastUsedDate)
            statement.bindLong(5, entity.usedCount.toLong())
            statement.bindLong(6, entity.favoriteLevel.toLong())
        }
    }

    @JvmField
    val updateAdapter = PrefEntityAdapter(database, 1)

    fun getAll(): List<ParrotPref> = once(RoomSQLiteQuery.acquire("SELECT * FROM parrotpref", 0))

    fun update(parrot: ParrotPref) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction { updateAdapter.handle(parrot) }
    }

    /** The row of the parrot named [type]; a parrot of ParrotRegistry with no row yet gets one. */
    fun findOrCreate(type: String): ParrotPref {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM parrotpref WHERE type = ? LIMIT 1", 1)
        statement.bindString(1, type)
        once(statement).firstOrNull()?.let { return it }
        // The uid comes from ParrotRegistry's entry for the name, and every date and count starts
        // at 0. The insert uses INSERT OR ABORT, so a constraint clash raises an error instead of
        // replacing a row.
        val parrot = ParrotPref(ParrotRegistry.getParrotByType(type).id, type, 0, 0, 0, 0)
        insertionAdapter.insert(parrot)
        return parrot
    }

    /** Runs a SELECT on the table and reads every row; the statement stays usable (flows rerun it). */
    fun query(statement: RoomSQLiteQuery): List<ParrotPref> = database.readRows(statement, ::read)

    /**
     * The finally block returns the statement to Room's pool even when the query throws.
     * Statements passed straight to query are not released there.
     */
    private fun once(statement: RoomSQLiteQuery) = try { query(statement) } finally { statement.release() }

    private fun read(cursor: Cursor) = ParrotPref(
        uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid")),
        type = cursor.getString(cursor.getColumnIndexOrThrow("type")),
        enabledDate = cursor.getLong(cursor.getColumnIndexOrThrow("enabled_date")),
        lastUsedDate = cursor.getLong(cursor.getColumnIndexOrThrow("last_used_date")),
        usedCount = cursor.getInt(cursor.getColumnIndexOrThrow("used_count")),
        favoriteLevel = cursor.getInt(cursor.getColumnIndexOrThrow("favorite_level")),
    )
}
