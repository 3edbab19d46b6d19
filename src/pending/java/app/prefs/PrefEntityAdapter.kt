package app.prefs

import B0.h_2
import B0.p_2

/**
 * Mode picks the statement. 0 and 1 delete or update ParrotPref, 2 deletes TimerPref, and any
 * other value updates TimerPref.
 */
class PrefEntityAdapter : h_2 {
    val mode: Int

    constructor(database: p_2, mode: Int) : super(database) {
        this.mode = mode
    }

    /**
     * timerDao is unused; this constructor always selects mode 3, the TimerPref update.
     */
    constructor(timerDao: TimerDao, database: p_2) : super(database, 0) {
        mode = 3
    }

    override fun l(): String {
        return when (mode) {
            0 -> "DELETE FROM `ParrotPref` WHERE `uid` = ?"
            1 -> "UPDATE OR ABORT `ParrotPref` SET `uid` = ?,`type` = ?,`enabled_date` = ?,`last_used_date` = ?,`used_count` = ?,`favorite_level` = ? WHERE `uid` = ?"
            2 -> "DELETE FROM `TimerPref` WHERE `uid` = ?"
            else -> "UPDATE OR ABORT `TimerPref` SET `uid` = ?,`order` = ?,`created_date` = ?,`last_used_date` = ?,`used_count` = ?,`time` = ?,`label` = ?,`parrot_type` = ?,`is_random_parrot` = ?,`random_parrot_candidates` = ?,`last_random_changed_date` = ?,`parrot_change_frequency` = ?,`time_to_fire` = ?,`is_pausing` = ?,`remain_time_on_last_action` = ? WHERE `uid` = ?"
        }
    }

    /**
     * Binding positions must match the ? order in the matching l() string. Adding a column means
     * changing both together.
     */
    override fun A(statement: H0.h_2, entity: Any) {
        when (mode) {
            0 -> {
                (entity as ParrotPref).let {
                    statement.e(1, it.uid.toLong())
                }
            }

            1 -> {
                (entity as ParrotPref).let {
                    // uid is bound twice, at 1 for SET and at 7 for WHERE, so an update keeps the
                    // same key.
                    statement.e(1, it.uid.toLong())
                    if (it.type == null) {
                        statement.i(2)
                    } else {
                        statement.b(2, it.type)
                    }
                    statement.e(3, it.enabledDate)
                    statement.e(4, it.lastUsedDate)
                    statement.e(5, it.usedCount.toLong())
                    statement.e(6, it.favoriteLevel.toLong())
                    statement.e(7, it.uid.toLong())
                }
            }

            2 -> {
                (entity as TimerPref).let {
                    statement.e(1, it.uid)
                }
            }

            else -> {
                (entity as TimerPref).let {
                    statement.e(1, it.uid)
                    statement.e(2, it.order.toLong())
                    // enabledDate is written to created_date, and remainTimeOnLastStart to the
                    // time column.
                    statement.e(3, it.enabledDate)
                    statement.e(4, it.lastUsedDate)
                    statement.e(5, it.usedCount.toLong())
                    statement.e(6, it.remainTimeOnLastStart)
                    if (it.label == null) {
                        statement.i(7)
                    } else {
                        statement.b(7, it.label)
                    }
                    if (it.parrotType == null) {
                        statement.i(8)
                    } else {
                        statement.b(8, it.parrotType)
                    }
                    // Booleans are stored as 1 or 0.
                    statement.e(9, (if (it.isRandomParrot) 1 else 0).toLong())
                    // Candidates go into one comma-joined string, e.g. ["a","b"] becomes "a,b" and
                    // an empty list becomes "".
                    val candidates = it.randomParrotCandidates.joinToString(",")
                    if (candidates == null) {
                        statement.i(10)
                    } else {
                        statement.b(10, candidates)
                    }
                    statement.e(11, it.lastRamdomChangedDate)
                    statement.e(12, it.parrotChangeFrequency)
                    statement.e(13, it.timeToFire)
                    statement.e(14, (if (it.isPausing) 1 else 0).toLong())
                    statement.e(15, it.remainTimeOnLastAction)
                    statement.e(16, it.uid)
                }
            }
        }
    }
}
