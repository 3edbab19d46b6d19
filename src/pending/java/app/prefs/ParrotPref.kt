package app.prefs

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The uid is not generated; it must equal the parrot's timerId from ParrotRegistry.
 */
@Entity
data class ParrotPref(
    @PrimaryKey(autoGenerate = false)
    val uid: Int,

    @ColumnInfo(name="type")
    val type: String,

    @ColumnInfo(name="enabled_date")
    var enabledDate: Long,

    @ColumnInfo(name="last_used_date")
    val lastUsedDate: Long,

    @ColumnInfo(name="used_count")
    val usedCount: Int,

    @ColumnInfo(name="favorite_level")
    val favoriteLevel: Int,
)
