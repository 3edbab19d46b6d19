package app.timer

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import app.galsalia.support.GestureInsetsListener
import app.galsalia.support.ParrotUtils
import N.E_2
import N.n0_2
import N.o0_2
import N.p0_2

/**
 * 共通の基底アクティビティ
 *
 * Edge-to-Edge対応、Windowインセットリスナー設定、
 * 画面操作のログ記録を行います。
 */
abstract class BaseActivity : i.h_2() {

    override fun q(): Boolean {
        return true
    }

    /**
     * Edge-to-edge styling is applied before super.onCreate, so the window is configured before
     * content is attached.
     */
    override fun onCreate(bundle: Bundle?) {
        val detectDarkMode = androidx.activity.G_2.a
        val statusBarStyle = androidx.activity.H_2(0, 0, detectDarkMode)

        val lightScrim = androidx.activity.o_2.a
        val darkScrim = androidx.activity.o_2.b
        val navigationBarStyle = androidx.activity.H_2(lightScrim, darkScrim, detectDarkMode)
        val view = getWindow().decorView
        // Both flags come from the same detector applied to the decor view's resources.
        val statusBarIsDark = detectDarkMode.invoke(view.resources) as Boolean
        val navigationBarIsDark = detectDarkMode.invoke(view.resources) as Boolean
        // Checks run from the highest API level down; the first match picks the implementation.
        val edgeToEdge = when {
            Build.VERSION.SDK_INT >= 30 -> {
                androidx.activity.t_2() // API 30以上（Android 11+）
            }

            Build.VERSION.SDK_INT >= 29 -> {
                androidx.activity.s_2() // API 29以上（Android 10+）
            }

            Build.VERSION.SDK_INT >= 28 -> {
                androidx.activity.r_2() // API 28以上（Android 9+）
            }

            Build.VERSION.SDK_INT >= 26 -> {
                androidx.activity.q_2() // API 26以上（Android 8+）
            }

            else -> {
                androidx.activity.p_2() // API 26未満
            }
        }
        edgeToEdge.I(statusBarStyle, navigationBarStyle, getWindow(), view, statusBarIsDark, navigationBarIsDark)
        edgeToEdge.a(getWindow())

        super.onCreate(bundle)
        val window2 = getWindow()
        getWindow().decorView
        (if (Build.VERSION.SDK_INT >= 30) p0_2(window2) else if (Build.VERSION.SDK_INT >= 26) o0_2(
            window2
        ) else n0_2(window2)).I(
            true
        )
        val window3 = getWindow()
        getWindow().decorView
        (if (Build.VERSION.SDK_INT >= 30) p0_2(window3) else if (Build.VERSION.SDK_INT >= 26) o0_2(
            window3
        ) else n0_2(window3)).H(
            true
        )
        val resources2 = getResources()
        // getIdentifier returns 0 when the resource is absent. getInteger then throws, and the
        // catch treats it as not gesture navigation.
        val identifier = resources2.getIdentifier("config_navBarInteractionMode", "integer", "android")
        if (identifier >= 0) {
            // 2 はジェスチャーナビゲーション
            if (try {
                    resources2.getInteger(identifier) == 2
                } catch (e: Exception) {
                    false
                }
            ) {
                E_2.u(
                    getWindow().decorView,
                    GestureInsetsListener(19)
                )
                // Returning here means only one of the two inset listeners is installed on the
                // decor view.
                return
            }
        }
        E_2.u(
            getWindow().decorView,
            ParrotUtils(19)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Logs the item id before default handling.
        Y3.c_2.a().b("onOptionsItemSelected: " + item.itemId);
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        Y3.c_2.a().b("onStart : " + this);
        toString()
        super.onStart()
    }
}
