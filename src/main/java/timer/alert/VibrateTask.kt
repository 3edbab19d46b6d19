package timer.alert

import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.timer.TimerNotifier
import java.util.TimerTask

class VibrateTask : TimerTask() {
    override fun run() {
        // Runs every second from the Timer set up in startAlert. A run can still arrive just after
        // ringing turns false, once stopAlert has dropped the Timer: it then does nothing.
        if (!AlertManager.ringing) {
            if (TimerNotifier.isSupported() && AlertManager.vibrateTimer != null) {
                throw RuntimeException("止まってるはずのバイブが動いてるよ！")
            }
        } else {
            val vibrator = TimerNotifier.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, the alarm usage attributes make this vibrate as an alarm. Older
                // releases get a plain 300 ms buzz.
                vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE), AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(300)
            }
        }
    }
}
