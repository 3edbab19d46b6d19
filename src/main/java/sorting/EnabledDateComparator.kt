package sorting

import app.prefs.ParrotPref

/**
 * Orders parrot rows for the lists: both kinds (10 and 11) put the newest enabledDate first, as
 * ParrotGridFragment.sortParrots does.
 */
class EnabledDateComparator(private val kind: Int) : Comparator<ParrotPref> {
    override fun compare(a: ParrotPref, b: ParrotPref): Int {
        return compareValues(b.enabledDate, a.enabledDate)
    }
}
