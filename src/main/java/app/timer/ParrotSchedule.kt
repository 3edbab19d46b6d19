/*
 * Keeps a point count in preferences and decides, for each finished duration, whether the outcome
 * is 1 or 0. addAmount adds to the stored count and posts the added points on updates.
 * chooseOutcome compares that count with an interval taken from ParrotRegistry.intervals.
 */
package app.timer

import androidx.preference.PreferenceManager
import com.selnozo.galsalia.App
import app.license.FeatureFlags
import java.util.Random
import kotlin.math.min

object ParrotSchedule {
    val updates = androidx.lifecycle.MutableLiveData<Int>()
    var lastUpdateTime: Long = 0

    val minSeconds: Int = 10

    /**
     * The index is the number of parrots that are both enabled and tagged, capped at the last
     * index: 0 gives 2, 3 gives 15, and 5 or more give 30.
     */
    fun getCurrentInterval(): Int {
        val unlockedAmount = ParrotRegistry.run {
            parrots.filter { it.isEnabled && it.hasTag() }.size
        }
        val idx = min(
            ParrotRegistry.intervals.size - 1,
            unlockedAmount
        );
        return ParrotRegistry.intervals[idx]
    }
    fun getStoredCount(): Int {
        return TimerNotifier.getPreferences(true)!!.run {
            getInt("fdpio308ijasd", 0);
        }
    }

    fun addAmount(points: Int) {
        lastUpdateTime = System.currentTimeMillis()
        // Negative points lower the stored count. updates receives the change, not the new total.
        val beforeAmount = getStoredCount()
        val amount = beforeAmount + points
        TimerNotifier.getPreferences(true)!!.edit().run {
            putInt("fdpio308ijasd", amount);
            // commit() writes synchronously, so the new count is stored before updates gets the
            // points.
            commit()
            updates.postValue(points)
        }
    }

    fun chooseOutcome(durationMillis: Long): Int {
        val seconds = durationMillis / 1000.0
        val licenseInitialized = true
        if (!licenseInitialized) {
            FeatureFlags.initialized = true
            FeatureFlags.unlocked = TimerNotifier.getIntPref(0, "qefosmgc9583ya") == 10394873
            val context = App.context!!
            val key = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                .getString("foiuhrwg2408kjndhw", null)
            if (key != null && FeatureFlags.isValidKey(key)) {
                FeatureFlags.unlocked = true
                FeatureFlags.save()
            }
        }
        val countMode = true
        val timeMode = false
        if (countMode && !timeMode) {
            // カウント制
            if (getStoredCount() < getCurrentInterval()) {
                // nextInt(6) yields 0 to 5, and integer division by 5 turns only 5 into 1. Below
                // the interval the chance of returning 1 is one in six; at or above it the method
                // returns 0.
                val random = Random();
                return random.nextInt(6) / 5
            }
        } else {
            // 時間制
            if (!(seconds < minSeconds)) {
                return 1
            }
        }
        return 0
    }
}
