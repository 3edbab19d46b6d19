/*
 * Gives subclasses an edge-to-edge window with dark status and navigation bar icons. It picks a
 * window-insets listener according to the device's navigation mode. Menu selections and onStart
 * calls are logged as Crashlytics breadcrumbs.
 */
package app.timer

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.galsalia.support.ParrotUtils
import app.galsalia.support.ServiceHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * 共通の基底アクティビティ
 *
 * Edge-to-Edge対応、Windowインセットリスナー設定、
 * 画面操作のログ記録を行います。
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Always reports up navigation as handled, without calling super, so nothing is finished or
     * navigated here.
     */
    override fun onSupportNavigateUp(): Boolean {
        return true
    }

    /**
     * Edge-to-edge styling is applied before super.onCreate, so the window is configured before
     * content is attached. Status bar transparent, navigation bar with the default scrims.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            true
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            true
        // Reads the platform's navigation-mode integer; if reading it fails, the catch below
        // counts the device as not using gesture navigation.
        val identifier = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        if (identifier >= 0) {
            // 2 はジェスチャーナビゲーション
            if (try {
                    resources.getInteger(identifier) == 2
                } catch (e: Exception) {
                    false
                }
            ) {
                // With gesture navigation, ServiceHelper(19) becomes the insets listener and the
                // early return skips ParrotUtils.
                ViewCompat.setOnApplyWindowInsetsListener(
                    window.decorView,
                    ServiceHelper(19)
                )
                return
            }
        }
        // Any other navigation mode, or a value that could not be read, uses ParrotUtils(19).
        ViewCompat.setOnApplyWindowInsetsListener(
            window.decorView,
            ParrotUtils(19)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        FirebaseCrashlytics.getInstance().log("onOptionsItemSelected: " + item.itemId);
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        // Logged before super.onStart, so this breadcrumb comes before anything the start
        // triggers.
        FirebaseCrashlytics.getInstance().log("onStart : " + this);
        super.onStart()
    }
}
