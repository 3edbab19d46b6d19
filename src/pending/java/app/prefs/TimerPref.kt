package app.prefs

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is uid, a Long with no auto-generation. Several properties use other column names:
 * enabledDate is created_date and remainTimeOnLastStart is time. Handwritten SQL must use the
 * column names.
 */
@Entity(primaryKeys = ["uid"])
data class TimerPref(
    val uid: Long,

    @ColumnInfo(name = "order")
    val order: Int,

    @ColumnInfo(name="created_date")
    val enabledDate: Long,

    @ColumnInfo(name="last_used_date")
    val lastUsedDate: Long,

    @ColumnInfo(name="used_count")
    val usedCount: Int,

    @ColumnInfo(name="time")
    var remainTimeOnLastStart: Long,

    @ColumnInfo(name="label")
    var label: String,

    @ColumnInfo(name="parrot_type")
    var parrotType: String,

    @ColumnInfo(name="is_random_parrot")
    var isRandomParrot: Boolean,

    @ColumnInfo(name="random_parrot_candidates")
    var randomParrotCandidates: List<String>,

    @ColumnInfo(name="last_random_changed_date")
    var lastRamdomChangedDate: Long,

    @ColumnInfo(name="parrot_change_frequency")
    var parrotChangeFrequency: Long,

    @ColumnInfo(name="time_to_fire")
    var timeToFire: Long,

    @ColumnInfo(name="is_pausing")
    var isPausing: Boolean,

    @ColumnInfo(name="remain_time_on_last_action")
    var remainTimeOnLastAction: Long,
)
