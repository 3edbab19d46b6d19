/*
 * Describes one selectable parrot. At construction it resolves the parrot's drawables, border
 * colour and name string from resource names, and at run time it decides whether the user may pick
 * it. isEnabled depends on the global FeatureFlags state and on a per-preset tag check cached in
 * cachedResult. resolveLevel counts the enabled presets in ParrotRegistry to pick an interval.
 */
package app.timer

import androidx.preference.PreferenceManager
import app.license.FeatureFlags
import app.params.TimerParams
import app.util.ThemeName
import com.selnozo.galsalia.App

class ParrotPreset {
    val id: Int
    val name: String
    var tag: String?
    val resources: TimerViewData

    /**
     * min requiredest level for unlocked parrot
     */
    var level: Int // -1 for always enabled
    val stringResId: Int

    var label: String?
    var cachedResult: Boolean? = null

    constructor(
        id: Int, name: String,
        resourceNameBase: String?,
        params: TimerParams
    ) {
        level = -1
        this.tag = null
        this.id = id
        this.name = name
        this.label = null
        // Resource lookup uses resourceNameBase when it is given, else the name. For resName
        // "blue" the lookups are the drawables "_<theme>_bluetimer_mini" and "_<theme>_bluetimer",
        // the colour "blueBorder" and the string "blue", where <theme> is ThemeName(id) as a
        // string.
        val resName = if (resourceNameBase == null) name else resourceNameBase
        val res = TimerNotifier.getAppContext().resources
        val packageName = TimerNotifier.getAppContext().packageName
        val th = ThemeName(id)
        val miniResName = "_${th}_${resName}timer_mini"
        val largeResName = "_${th}_${resName}timer"
        val resNameBorderColor = "${resName}Border"
        val miniId = res.getIdentifier(miniResName, "drawable", packageName)
        val largeId = res.getIdentifier(largeResName, "drawable", packageName)
        val borderColorId = res.getIdentifier(resNameBorderColor, "color", packageName)
        resources = TimerViewData().also {
            it.imageWidth = params.imageWidth
            it.imageHeight = params.imageHeight
            it.textLeft = params.textLeft
            it.textTop = params.textTop
            it.textWidth = 443
            it.textHeight = 167
            it.plainImageRes = miniId
            it.textImageRes = largeId
            it.tintColorRes = borderColorId
        }
        stringResId = res.getIdentifier(
            resName, "string",
            packageName
        )
        // getIdentifier returns 0 for a missing resource, so if any one of the four names is
        // missing, construction throws with all four ids in the message.
        if (resources.textImageRes == 0 || resources.plainImageRes == 0 || stringResId == 0 || resources.tintColorRes == 0) {
            throw RuntimeException(
                "some resourceNotFound! for $resName ," +
                        "${resources.textImageRes} ," +
                        "${resources.plainImageRes} ," +
                        "$stringResId ," +
                        "${resources.tintColorRes}"
            )
        }
    }

    /**
     * Delegates with a null resourceNameBase, so resources are looked up by name. It then sets the
     * tag, label and level that the first constructor leaves at null and -1.
     */
    constructor(
        id: Int, level: Int, name: String, tag: String, label: String,
        params: TimerParams
    ) : this(id, name, null, params) {
        this.tag = tag
        this.label = label
        this.level = level
    }

    fun hasTag() = tag != null

    /**
     * Asks TimerNotifier once per preset and keeps the answer; setting cachedResult back to null
     * makes the next call ask again.
     */
    fun isValid(): Boolean =
        cachedResult
            ?: run {
                val result = TimerNotifier.getSecureBoolean(tag)
                cachedResult = result
                result
            }

    val isEnabled: Boolean
        get() {
            // The first read on any preset initialises FeatureFlags. unlocked comes from a stored
            // int pref compared with a fixed value, then it is set to true and saved if a stored
            // key passes FeatureFlags.isValidKey.
            if (!FeatureFlags.initialized) {
                FeatureFlags.initialized = true
                FeatureFlags.unlocked =
                    TimerNotifier.getIntPref(0, "qefosmgc9583ya") == 10394873
                val context = App.instance!!
                val sub = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getString("foiuhrwg2408kjndhw", null)
                if (sub != null && FeatureFlags.isValidKey(sub)) {
                    FeatureFlags.unlocked = true
                    FeatureFlags.save()
                }
            }
            // && binds tighter than ||. A preset is therefore enabled when the flags are unlocked
            // and debugLock is off, or when it has no tag, or when its tag check passes.
            return FeatureFlags.unlocked && !FeatureFlags.debugLock || !hasTag() || isValid()
        }

    /**
     * Level 0 always yields 0. Otherwise the index is the enabled count minus the number of
     * presets outside unlockedParrots, capped at the last interval. With 10 presets, 6 unlocked
     * and 8 enabled, 8 - 4 = 4, and with 3 intervals the cap gives intervals[2].
     */
    fun resolveLevel(): Int {
        if (level == 0) return 0
        return ParrotRegistry.intervals[minOf(
            ParrotRegistry.parrots
                .filter { it.isEnabled }
                .size.let { it - (ParrotRegistry.parrots.size - ParrotRegistry.unlockedParrots.size) },
            ParrotRegistry.intervals.size - 1
        )]
    }
}
