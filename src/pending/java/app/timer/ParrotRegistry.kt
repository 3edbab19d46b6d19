package app.timer

import params.TimerParams

/**
 * Catalogue of timer parrots for the whole process, built once in init. The name and id lookups
 * both come from the parrots list.
 */
object ParrotRegistry {
    var parrots: ArrayList<TimerResourceInfo> = ArrayList()
    var unlockedParrots: ArrayList<TimerResourceInfo> = ArrayList()
    val defaultParrot: TimerResourceInfo

    val parrotsByType: Map<String, TimerResourceInfo>
    val parrotsById: Map<Int, TimerResourceInfo>
    val intervals: IntArray

    /**
     * Shared TimerParams presets. Several parrots reuse the same instance, and most use mamePref.
     */
    val mamePref: TimerParams = TimerParams(600, 557, 45, 288)
    val okamePref: TimerParams = TimerParams(607, 654, 45, 382)
    val manaPref: TimerParams = TimerParams(600, 544, 55, 260)
    val quetzalPref: TimerParams = TimerParams(600, 608, 45, 288)
    val hatoPref: TimerParams = TimerParams(600, 523, 34, 255)
    val kiwiPref: TimerParams = TimerParams(600, 592, 71, 318)
    val basePref = TimerParams(600, 588, 45, 288)

    init {
        // Id 11 belongs to defaultParrot, which is why the list jumps from 10 to 12. The default
        // parrot is appended last.
        defaultParrot = TimerResourceInfo(
            11,
            1000000,
            "hiyoko",
            "wefpoijasdfew",
            "piyochan",
            basePref
        )
        // Names and ids must stay unique: toMap keeps the last entry for a repeated key and
        // silently drops the earlier one.
        parrots = ArrayList(
            listOf(
                TimerResourceInfo(0, "mame", "lapi", mamePref),
                TimerResourceInfo(1, "okame", null, okamePref),
                TimerResourceInfo(2, "sekisei", null, mamePref),
                TimerResourceInfo(3, "kozakura", null, mamePref),
                TimerResourceInfo(4, "botan", null, mamePref),
                TimerResourceInfo(5, 2, "sazanami", "efwpoijgpoijgiopd", "naminami", mamePref),
                TimerResourceInfo(6, 5, "akikusa", "pfoijpaoiwejf", "akiaki", mamePref),
                TimerResourceInfo(
                    7,
                    10,
                    "kinka",
                    "aepoijfaskinaeaiojaopie",
                    "",
                    mamePref
                ),
                TimerResourceInfo(8, 15, "okina", "weafpijaefe", "okinana", mamePref),
                TimerResourceInfo(
                    9,
                    20,
                    "bun",
                    "efoijrgapoijrgepaoiffm",
                    "bunchocho",
                    mamePref
                ),
                TimerResourceInfo(10, 30, "kibatan", "kibapewoijf3", "", mamePref),
                TimerResourceInfo(12, 30, "sekiseikiiro", "waepfoijfe", "", mamePref),
                TimerResourceInfo(13, 30, "okamenormal", "lliejfoasfljfw", "", okamePref),
                TimerResourceInfo(14, 30, "mamemidori", "f9ph8klnfo", "", mamePref),
                TimerResourceInfo(15, 30, "sekiseiao", "jfoeijal", "", mamePref),
                TimerResourceInfo(16, 30, "bunnami", "piojf389", "", mamePref),
                TimerResourceInfo(17, 30, "quetzal", "vmaleifjc2", "", quetzalPref),
                TimerResourceInfo(18, 30, "botanblue", "fji398clslseid", "", mamePref),
                TimerResourceInfo(19, 30, "shimaenaga", "feoijgk3lso", "", manaPref),
                TimerResourceInfo(20, 30, "momo", "bapiepojf", "", mamePref),
                TimerResourceInfo(21, 30, "kiwi", "doijfkelscd", "", kiwiPref),
                TimerResourceInfo(22, 30, "uroko", "vpeoijflkvd", "", mamePref),
                TimerResourceInfo(23, 30, "ruri", "AVdkeoijsl", "", mamePref),
                TimerResourceInfo(24, 30, "beni", "DKcoijekflxj", "", mamePref),
                TimerResourceInfo(25, 30, "hashi", "VKelDKEOspel", "", mamePref),
                TimerResourceInfo(26, 30, "hato", "fpoijedoeksl", "", hatoPref),
                TimerResourceInfo(27, 30, "yuugiri", "fio3lskdpvke", "", mamePref),

                defaultParrot,
            )
        )
        parrotsByType = parrots.map { it.name to it }.toMap()
        parrotsById = parrots.map { it.timerId to it }.toMap()
        // Indexed by ParrotSchedule.currentInterval. For example, 0 unlocked gives 2, 3 gives 15,
        // and 5 or more gives 30.
        intervals = intArrayOf(2, 5, 10, 15, 20, 30)
        // Filtered once at init into a new list, so it does not follow later changes to hasTag.
        unlockedParrots = ArrayList(parrots.filter { it.hasTag })
        // Runs only in debug builds. A duplicate tag crashes on first access to ParrotRegistry,
        // and defaultParrot is checked too.
        if (isDebug()) {
            // every parrot except the built-in ones needs its own secret
            val tagToParrot = mutableMapOf<String, String>()
            parrots.forEach { p ->
                if (p.name !in listOf("mame", "okame", "sekisei", "kozakura", "botan")) {
                    // Every non-built-in parrot must have a non-null tag, or !! throws here.
                    val secret = p.tag!!
                    if (secret in tagToParrot) {
                        throw RuntimeException(
                            "${p.name}のSecretキーが重複してる"
                        )
                    } else {
                        tagToParrot[secret] = p.name
                    }
                }
            }
        }
    }

    /**
     * Both lookups throw rather than return null, so an unknown type or id crashes the caller.
     */
    fun getParrotByType(type: String): TimerResourceInfo {
        return parrotsByType[type] ?: throw RuntimeException("Unknown type $type")
    }

    fun getParrotById(id: Int): TimerResourceInfo {
        return parrotsById[id] ?: throw RuntimeException("Unknown id $id")
    }
}
