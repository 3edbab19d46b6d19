/*
 * Room row for one parrot's preferences, keyed by a uid the caller supplies rather than one the
 * database generates; only enabledDate can be reassigned after construction.
 */
package app.prefs

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ParrotPref(
    @PrimaryKey(autoGenerate = false)
    @JvmField val uid: Int,

    @ColumnInfo(name="type")
    @JvmField val type: String,

    @ColumnInfo(name="enabled_date")
    @JvmField var enabledDate: Long,

    @ColumnInfo(name="last_used_date")
    @JvmField val lastUsedDate: Long,

    @ColumnInfo(name="used_count")
    @JvmField val usedCount: Int,

    @ColumnInfo(name="favorite_level")
    @JvmField val favoriteLevel: Int,
)
