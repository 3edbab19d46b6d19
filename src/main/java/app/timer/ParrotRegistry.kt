/*
 * Builds the fixed catalogue of parrot presets once, on first use of the object, along with lookup
 * maps by name and by id and the interval table that ParrotSchedule indexes. Presets share a few
 * TimerParams instances, so changing one of those objects affects every parrot that references it.
 * Property initializers and init run in declaration order, so the params must stay declared above
 * init.
 */
package app.timer

import android.content.pm.ApplicationInfo
import app.params.TimerParams

object ParrotRegistry {
    @JvmField
    var parrots: ArrayList<ParrotPreset> = ArrayList()
    var unlockedParrots: ArrayList<ParrotPreset> = ArrayList()
    /**
     * Also the last entry of parrots, and the preset that ParrotListHandler moves to the end of
     * the list it shows.
     */
    val defaultParrot: ParrotPreset

    val parrotsByType: Map<String, ParrotPreset>
    val parrotsById: Map<Int, ParrotPreset>
    val intervals: IntArray

    /**
     * Shared TimerParams presets. Several parrots reuse the same instance, and most use mameParams.
     */
    val mameParams: TimerParams = TimerParams(600, 557, 45, 288)
    val okameParams: TimerParams = TimerParams(607, 654, 45, 382)
    val manaParams: TimerParams = TimerParams(600, 544, 55, 260)
    val quetzalParams: TimerParams = TimerParams(600, 608, 45, 288)
    val hatoParams: TimerParams = TimerParams(600, 523, 34, 255)
    val kiwiParams: TimerParams = TimerParams(600, 592, 71, 318)
    val baseParams = TimerParams(600, 588, 45, 288)

    init {
        defaultParrot = ParrotPreset(
            11,
            1000000,
            "hiyoko",
            "wefpoijasdfew",
            "piyochan",
            baseParams
        )
        parrots = ArrayList(
            listOf(
                ParrotPreset(0, "mame", "lapi", mameParams),
                ParrotPreset(1, "okame", null, okameParams),
                ParrotPreset(2, "sekisei", null, mameParams),
                ParrotPreset(3, "kozakura", null, mameParams),
                ParrotPreset(4, "botan", null, mameParams),
                ParrotPreset(5, 2, "sazanami", "efwpoijgpoijgiopd", "naminami", mameParams),
                ParrotPreset(6, 5, "akikusa", "pfoijpaoiwejf", "akiaki", mameParams),
                ParrotPreset(
                    7,
                    10,
                    "kinka",
                    "aepoijfaskinaeaiojaopie",
                    "",
                    mameParams
                ),
                ParrotPreset(8, 15, "okina", "weafpijaefe", "okinana", mameParams),
                ParrotPreset(
                    9,
                    20,
                    "bun",
                    "efoijrgapoijrgepaoiffm",
                    "bunchocho",
                    mameParams
                ),
                ParrotPreset(10, 30, "kibatan", "kibapewoijf3", "", mameParams),
                ParrotPreset(12, 30, "sekiseikiiro", "waepfoijfe", "", mameParams),
                ParrotPreset(13, 30, "okamenormal", "lliejfoasfljfw", "", okameParams),
                ParrotPreset(14, 30, "mamemidori", "f9ph8klnfo", "", mameParams),
                ParrotPreset(15, 30, "sekiseiao", "jfoeijal", "", mameParams),
                ParrotPreset(16, 30, "bunnami", "piojf389", "", mameParams),
                ParrotPreset(17, 30, "quetzal", "vmaleifjc2", "", quetzalParams),
                ParrotPreset(18, 30, "botanblue", "fji398clslseid", "", mameParams),
                ParrotPreset(19, 30, "shimaenaga", "feoijgk3lso", "", manaParams),
                ParrotPreset(20, 30, "momo", "bapiepojf", "", mameParams),
                ParrotPreset(21, 30, "kiwi", "doijfkelscd", "", kiwiParams),
                ParrotPreset(22, 30, "uroko", "vpeoijflkvd", "", mameParams),
                ParrotPreset(23, 30, "ruri", "AVdkeoijsl", "", mameParams),
                ParrotPreset(24, 30, "beni", "DKcoijekflxj", "", mameParams),
                ParrotPreset(25, 30, "hashi", "VKelDKEOspel", "", mameParams),
                ParrotPreset(26, 30, "hato", "fpoijedoeksl", "", hatoParams),
                ParrotPreset(27, 30, "yuugiri", "fio3lskdpvke", "", mameParams),

                defaultParrot,
            )
        )
        // The map is keyed by name, which getParrotByType calls type. If two presets share a name,
        // toMap keeps the later one.
        parrotsByType = parrots.map { it.name to it }.toMap()
        // Ids in the list are 0 through 27, each used once, with 11 belonging to the default
        // parrot.
        parrotsById = parrots.map { it.id to it }.toMap()
        // getCurrentInterval indexes this table by the count of enabled, tagged parrots, clamped
        // to the last entry.
        intervals = intArrayOf(2, 5, 10, 15, 20, 30)
        // This is a new list built once, so later changes to parrots do not appear in it.
        unlockedParrots = ArrayList(parrots.filter { it.hasTag() })
        // isDebug reads the flags through TimerNotifier.getAppContext(), so that context must be
        // usable when the registry is first touched.
        if (isDebug()) {
            // every parrot except the built-in ones needs its own secret
            val tagToParrot = mutableMapOf<String, String>()
            parrots.forEach { parrot ->
                if (parrot.name !in listOf("mame", "okame", "sekisei", "kozakura", "botan")) {
                    val secret = parrot.tag!!
                    // The map remembers which parrot first claimed each tag. A later parrot with
                    // the same tag throws, and the message names that later parrot.
                    if (secret in tagToParrot) {
                        throw RuntimeException(
                            "${parrot.name}のSecretキーが重複してる"
                        )
                    } else {
                        tagToParrot[secret] = parrot.name
                    }
                }
            }
        }
    }

    /**
     * True in a debuggable build of the app.
     */
    private fun isDebug(): Boolean =
        (TimerNotifier.getAppContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * Throws RuntimeException for an unknown name instead of returning null.
     */
    fun getParrotByType(type: String): ParrotPreset {
        return parrotsByType[type] ?: throw RuntimeException("Unknown type $type")
    }

    /**
     * Same contract as getParrotByType, keyed by id.
     */
    fun getParrotById(id: Int): ParrotPreset {
        return parrotsById[id] ?: throw RuntimeException("Unknown id $id")
    }
}
