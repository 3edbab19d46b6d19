package util

import androidx.preference.PreferenceManager
import app.timer.TimerNotifier

object PaddingUtils {
    /** Pads text with spaces on the left to two characters ("5" gives " 5"). */
    @JvmStatic
    fun stringPadding(text: String): String = String.format("%2s", text)

    /** Two digits, with a leading zero below 10 (5 gives "05"). */
    @JvmStatic
    fun zeroPadding(value: Int): String = String.format("%02d", value)

    /**
     * Whether the consent the form recorded covers purpose 1 (storing and reading information on
     * the device): the first digit of the IAB TCF purpose-consent string that the consent SDK
     * writes to the default preferences.
     */
    fun hasConsent(): Boolean {
        val purposeConsents = PreferenceManager.getDefaultSharedPreferences(TimerNotifier.getAppContext())
            .getString("IABTCF_PurposeConsents", "") ?: ""
        return purposeConsents.isNotEmpty() && purposeConsents[0] == '1'
    }
}
