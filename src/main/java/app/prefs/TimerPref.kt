package app.prefs

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is uid, a Long; a row inserted with uid 0 gets the next free uid. Several properties use other column names:
 * enabledDate is created_date and remainTimeOnLastStart is time. Handwritten SQL must use the
 * column names.
 */
@Entity(primaryKeys = ["uid"])
data class TimerPref(
    @JvmField val uid: Long,

    @ColumnInfo(name = "order")
    @JvmField val order: Int,

    @ColumnInfo(name="created_date")
    @JvmField val enabledDate: Long,

    @ColumnInfo(name="last_used_date")
    @JvmField val lastUsedDate: Long,

    @ColumnInfo(name="used_count")
    @JvmField val usedCount: Int,

    @ColumnInfo(name="time")
    @JvmField var remainTimeOnLastStart: Long,

    @ColumnInfo(name="label")
    @JvmField var label: String,

    @ColumnInfo(name="parrot_type")
    @JvmField var parrotType: String,

    @ColumnInfo(name="is_random_parrot")
    @JvmField var isRandomParrot: Boolean,

    @ColumnInfo(name="random_parrot_candidates")
    @JvmField var randomParrotCandidates: List<String>,

    @ColumnInfo(name="last_random_changed_date")
    @JvmField var lastRamdomChangedDate: Long,

    @ColumnInfo(name="parrot_change_frequency")
    @JvmField var parrotChangeFrequency: Long,

    @ColumnInfo(name="time_to_fire")
    @JvmField var timeToFire: Long,

    @ColumnInfo(name="is_pausing")
    @JvmField var isPausing: Boolean,

    @ColumnInfo(name="remain_time_on_last_action")
    @JvmField var remainTimeOnLastAction: Long,
)
