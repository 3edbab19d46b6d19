/*
 * Each instance runs exactly one schema step. Kind 7 creates a table and adds no columns; every
 * other kind adds its listed columns to TimerPref, one ALTER TABLE each.
 */
package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * One step of AppDatabase's schema chain; [kind] picks the step: 7 adds the parrot table (1→2),
 * 8 the random-parrot columns of TimerPref (2→3), 9 its alarm and pause columns (3→4).
 */
class DatabaseMigration(startVersion: Int, endVersion: Int, val kind: Int) : Migration(startVersion, endVersion) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The else branch takes every kind except 7 and 8, so any other value runs the 3→4
        // columns.
        val columns = when (kind) {
            7 -> {
                db.execSQL("CREATE TABLE IF NOT EXISTS `ParrotPref` (`uid` INTEGER NOT NULL, `type` TEXT NOT NULL, `enabled_date` INTEGER NOT NULL, `last_used_date` INTEGER NOT NULL, `used_count` INTEGER NOT NULL, `favorite_level` INTEGER NOT NULL, PRIMARY KEY(`uid`))")
                emptyList()
            }
            // Each added NOT NULL column carries a DEFAULT so that existing rows get a value.
            // parrot_change_frequency starts at 86400000 ms, which is 24 hours.
            8 -> listOf("`is_random_parrot` INTEGER NOT NULL DEFAULT 0", "`random_parrot_candidates` TEXT NOT NULL DEFAULT ''",
                "`last_random_changed_date` INTEGER NOT NULL DEFAULT 0", "`parrot_change_frequency` INTEGER NOT NULL DEFAULT 86400000")
            else -> listOf("`time_to_fire` INTEGER NOT NULL DEFAULT 0", "`is_pausing` INTEGER NOT NULL DEFAULT 0",
                "`remain_time_on_last_action` INTEGER NOT NULL DEFAULT 0")
        }
        // SQLite adds one column per ALTER TABLE statement, hence the loop. For kind 7 the list is
        // empty and nothing runs.
        columns.forEach { db.execSQL("ALTER TABLE `TimerPref` ADD COLUMN $it") }
    }
}
