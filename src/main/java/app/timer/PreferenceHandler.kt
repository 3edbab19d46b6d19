/*
 * Serves as both the click listener and the change listener for a settings fragment's preferences.
 * Change callbacks expect a Boolean new value and return whether the preference may store it. Kind
 * 1 can veto the change by returning false while it points the user to the overlay-permission
 * dialog, so the switch stays off until it is toggled again. Click callbacks build a ringtone
 * picker intent, preselected from the stored ringtone URI, and start it with request code 1984, so
 * the activity's result handling must check that code.
 */
package app.timer

import android.app.AlertDialog
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.galsalia.support.ParrotUtils
import com.selnozo.galsalia.PreferenceActivity
import com.selnozo.galsalia.R

/**
 * With kind 1, a switch may need overlay permission before it can turn on. Other kinds only run
 * the permission check when a switch is enabled. A click opens the ringtone picker whatever the kind.
 */
class PreferenceHandler(
    val fragment: PreferenceActivity.PrefsFragment,
    val kind: Int,
) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        return when (kind) {
            1 -> {
                // The cast throws if the preference delivers anything other than a Boolean, so
                // this handler only fits switch or checkbox preferences.
                if (newValue as Boolean) {
                    // Below Android Q no overlay check runs and the switch turns on at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        !Settings.canDrawOverlays(fragment.activity)
                    ) {
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.permission_dialog_title)
                            .setMessage(R.string.overlay_permission_needed_message)
                            .setPositiveButton(android.R.string.ok, OverlayPermissionClickListener(fragment, 0))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show()
                        // Returning false keeps the old value, so the switch does not turn on here
                        // even if the user grants the permission later.
                        false
                    } else {
                        true
                    }
                } else {
                    // When the switch is turned off, a dialog appears only if notifications are
                    // disabled. The change is accepted either way.
                    val context = TimerNotifier.getAppContext()
                    val notificationManager = NotificationManagerCompat.from(context)
                    if (!notificationManager.areNotificationsEnabled()
                    ) {
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.permission_dialog_title)
                            .setMessage(
                                R.string.notification_disabled_message,
                            )
                            .setPositiveButton(android.R.string.ok, OverlayPermissionClickListener(fragment, 1))
                            .show()
                    }
                    true
                }
            }
            else -> {
                if (newValue as Boolean) {
                    // The permission check runs only when enabling, and its outcome does not
                    // change the return value.
                    ParrotUtils.checkOverlayPermission(fragment.requireActivity())
                }
                true
            }
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(
            RingtoneManager.EXTRA_RINGTONE_TYPE,
            RingtoneManager.TYPE_ALL,
        )
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
        val defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri)
        val context = TimerNotifier.getAppContext()
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored value has three states. Null means nothing was ever chosen, empty means
        // Silent, and anything else is parsed as a URI.
        val existingValue =
            preferences.getString(
                TimerNotifier.getAppContext().getString(R.string.pref_key_ringtone_uri),
                null,
            )
        if (existingValue != null) {
            if (existingValue.isEmpty()) {
                // Select "Silent"
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Parcelable?)
            } else {
                intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Uri.parse(existingValue),
                )
            }
        } else {
            // No ringtone has been selected, set to the default
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultUri)
        }
        // The picker is launched through the activity rather than the fragment, so the result
        // arrives in the activity's onActivityResult with code 1984.
        fragment.requireActivity().startActivityForResult(intent, 1984)
        return true
    }
}
