/*
 * Reads and writes TimerPref rows in a Room database. Fixed SELECTs go through once, which runs
 * query and then releases the pooled statement. query maps each cursor row with read and leaves
 * the statement open, so flows can rerun it. insert, update and updateAll each assert that no
 * suspending transaction is active and then run their adapter inside a transaction.
 */
package app.prefs

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Data access for TimerPref rows, in the form Room generates for a DAO implementation.
 */
class TimerDao(@JvmField val database: RoomDatabase) {
    @JvmField
    val insertionAdapter = object : EntityInsertionAdapter<TimerPref>(database) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `TimerPref` (`uid`,`order`,`created_date`,`last_used_date`,`used_count`,`time`,`label`,`parrot_type`,`is_random_parrot`,`random_parrot_candidates`,`last_random_changed_date`,`parrot_change_frequency`,`time_to_fire`,`is_pausing`,`remain_time_on_last_action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: TimerPref) {
            // The INSERT wraps this placeholder in nullif(?, 0), so a uid of 0 is written as NULL
            // and any other value is kept.
            statement.bindLong(1, entity.uid)
            statement.bindLong(2, entity.order.toLong())
            // Some columns and fields differ in name: created_date holds enabledDate, and time
            // holds remainTimeOnLastStart. read maps them back the same way, so a change must
            // touch both places.
            statement.bindLong(3, entity.enabledDate)
            statement.bindLong(4, entity.lastUsedDate)
            statement.bindLong(5, entity.usedCount.toLong())
            statement.bindLong(6, entity.remainTimeOnLastStart)
            statement.bindString(7, entity.label)
            statement.bindString(8, entity.parrotType)
            statement.bindLong(9, if (entity.isRandomParrot) 1 else 0)
            // Candidates are stored as one comma-joined string. For example, [a, b] becomes "a,b",
            // and an empty list becomes "", which read turns back into an empty list.
            statement.bindString(10, entity.randomParrotCandidates.joinToString(","))
            statement.bindLong(11, entity.lastRamdomChangedDate)
            statement.bindLong(12, entity.parrotChangeFrequency)
            statement.bindLong(13, entity.timeToFire)
            statement.bindLong(14, if (entity.isPausing) 1 else 0)
            statement.bindLong(15, entity.remainTimeOnLastAction)
        }
    }

    @JvmField
    val deletionAdapter = PrefEntityAdapter(database, 2)

    @JvmField
    val updateAdapter = PrefEntityAdapter(this, database)

    fun getAll(): ArrayList<TimerPref> = once(RoomSQLiteQuery.acquire("SELECT * FROM timerpref", 0))

    /**
     * Only rows whose time_to_fire is above 0 are returned; rows holding 0 or a negative value are
     * left out.
     */
    fun getFlaggedTimers(): List<TimerPref> = once(RoomSQLiteQuery.acquire("SELECT * FROM timerpref WHERE time_to_fire > 0", 0))

    fun findById(uid: Long): TimerPref? {
        // LIKE compares the bound number as text with no wildcards, so 12 matches only 12. LIMIT 1
        // together with firstOrNull gives null when no row has that uid.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM timerpref WHERE uid LIKE ? LIMIT 1", 1)
        statement.bindLong(1, uid)
        return once(statement).firstOrNull()
    }

    fun insert(timer: TimerPref) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction { insertionAdapter.insert(timer) }
    }

    fun update(timer: TimerPref) {
        database.assertNotSuspendingTransaction()
        database.runInTransaction { updateAdapter.handle(timer) }
    }

    fun updateAll(vararg timers: TimerPref) {
        database.assertNotSuspendingTransaction()
        // Every row is handled in one transaction, so if one update throws, none of them are kept.
        database.runInTransaction { updateAdapter.handleMultiple(timers) }
    }

    /** Runs a SELECT on the table and reads every row; the statement stays usable (flows rerun it). */
    fun query(statement: RoomSQLiteQuery): ArrayList<TimerPref> = database.readRows(statement, ::read)

    private fun once(statement: RoomSQLiteQuery) = try { query(statement) } finally { statement.release() }

    private fun read(cursor: Cursor): TimerPref {
        fun column(name: String) = cursor.getColumnIndexOrThrow(name)
        // An empty column needs its own case because "".split(",") yields a one-element list
        // holding "", not an empty list.
        val candidates = cursor.getString(column("random_parrot_candidates"))
        return TimerPref(
            uid = cursor.getLong(column("uid")),
            order = cursor.getInt(column("order")),
            enabledDate = cursor.getLong(column("created_date")),
            lastUsedDate = cursor.getLong(column("last_used_date")),
            usedCount = cursor.getInt(column("used_count")),
            remainTimeOnLastStart = cursor.getLong(column("time")),
            label = cursor.getString(column("label")),
            parrotType = cursor.getString(column("parrot_type")),
            isRandomParrot = cursor.getInt(column("is_random_parrot")) != 0,
            randomParrotCandidates = if (candidates.isEmpty()) emptyList() else candidates.split(","),
            lastRamdomChangedDate = cursor.getLong(column("last_random_changed_date")),
            parrotChangeFrequency = cursor.getLong(column("parrot_change_frequency")),
            timeToFire = cursor.getLong(column("time_to_fire")),
            isPausing = cursor.getInt(column("is_pausing")) != 0,
            remainTimeOnLastAction = cursor.getLong(column("remain_time_on_last_action")),
        )
    }
}

/** Runs a SELECT and reads every row with [read]; the statement is not released, so flows can rerun it. */
internal fun <T> RoomDatabase.readRows(statement: RoomSQLiteQuery, read: (Cursor) -> T): ArrayList<T> =
    query(statement, null).use { cursor ->
        val result = ArrayList<T>(cursor.count)
        // moveToNext steps through the rows and returns false after the last one, so the list
        // keeps cursor order. The list is sized from cursor.count up front.
        while (cursor.moveToNext()) result.add(read(cursor))
        result
    }
