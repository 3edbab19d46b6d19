/*
 * Builds and binds the DELETE and UPDATE statements that Room runs for both preference entities,
 * with one class covering four statements chosen by mode. createQuery() returns the SQL for the
 * mode, and bind() fills its placeholders from the entity cast to the matching type. So the mode
 * fixes both the statement and the entity class bind() expects, and passing the wrong entity type
 * for a mode throws ClassCastException when binding.
 */
package app.prefs

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class PrefEntityAdapter : EntityDeletionOrUpdateAdapter<Any> {
    /**
     * 0 deletes a ParrotPref, 1 updates one, 2 deletes a TimerPref, and any other value updates a
     * TimerPref.
     */
    val mode: Int

    constructor(database: RoomDatabase, mode: Int) : super(database) {
        this.mode = mode
    }

    /**
     * This constructor always selects mode 3, the TimerPref update.
     */
    constructor(timerDao: TimerDao, database: RoomDatabase) : super(database) {
        mode = 3
    }

    override fun createQuery(): String {
        return when (mode) {
            0 -> "DELETE FROM `ParrotPref` WHERE `uid` = ?"
            // uid appears twice, as the new value and in WHERE, so the row is matched and
            // rewritten with the same key; OR ABORT stops the statement on a constraint conflict.
            1 -> "UPDATE OR ABORT `ParrotPref` SET `uid` = ?,`type` = ?,`enabled_date` = ?,`last_used_date` = ?,`used_count` = ?,`favorite_level` = ? WHERE `uid` = ?"
            2 -> "DELETE FROM `TimerPref` WHERE `uid` = ?"
            else -> "UPDATE OR ABORT `TimerPref` SET `uid` = ?,`order` = ?,`created_date` = ?,`last_used_date` = ?,`used_count` = ?,`time` = ?,`label` = ?,`parrot_type` = ?,`is_random_parrot` = ?,`random_parrot_candidates` = ?,`last_random_changed_date` = ?,`parrot_change_frequency` = ?,`time_to_fire` = ?,`is_pausing` = ?,`remain_time_on_last_action` = ? WHERE `uid` = ?"
        }
    }

    /**
     * Binding positions must match the ? order in the matching createQuery() string. Adding a column means
     * changing both together.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (mode) {
            0 -> {
                (entity as ParrotPref).let {
                    statement.bindLong(1, it.uid.toLong())
                }
            }

            1 -> {
                (entity as ParrotPref).let {
                    statement.bindLong(1, it.uid.toLong())
                    if (it.type == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindString(2, it.type)
                    }
                    statement.bindLong(3, it.enabledDate)
                    statement.bindLong(4, it.lastUsedDate)
                    statement.bindLong(5, it.usedCount.toLong())
                    statement.bindLong(6, it.favoriteLevel.toLong())
                    statement.bindLong(7, it.uid.toLong())
                }
            }

            2 -> {
                (entity as TimerPref).let {
                    // TimerPref.uid is already a Long, so it binds without the toLong() that the
                    // Int ParrotPref uid needs.
                    statement.bindLong(1, it.uid)
                }
            }

            else -> {
                (entity as TimerPref).let {
                    statement.bindLong(1, it.uid)
                    statement.bindLong(2, it.order.toLong())
                    statement.bindLong(3, it.enabledDate)
                    statement.bindLong(4, it.lastUsedDate)
                    statement.bindLong(5, it.usedCount.toLong())
                    statement.bindLong(6, it.remainTimeOnLastStart)
                    if (it.label == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindString(7, it.label)
                    }
                    if (it.parrotType == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindString(8, it.parrotType)
                    }
                    // Booleans are stored as 1 or 0.
                    statement.bindLong(9, (if (it.isRandomParrot) 1 else 0).toLong())
                    // The candidate list is stored as one comma-joined string; for example,
                    // ["mame", "party"] becomes "mame,party".
                    val candidates = it.randomParrotCandidates.joinToString(",")
                    if (candidates == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindString(10, candidates)
                    }
                    statement.bindLong(11, it.lastRamdomChangedDate)
                    statement.bindLong(12, it.parrotChangeFrequency)
                    statement.bindLong(13, it.timeToFire)
                    statement.bindLong(14, (if (it.isPausing) 1 else 0).toLong())
                    statement.bindLong(15, it.remainTimeOnLastAction)
                    // Position 16 is the WHERE key, the same uid that was bound at position 1.
                    statement.bindLong(16, it.uid)
                }
            }
        }
    }
}
