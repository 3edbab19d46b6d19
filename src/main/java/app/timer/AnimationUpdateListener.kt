/*
 * Runs on each animation frame in one of two modes fixed at construction: mode 0 swaps a timer
 * fragment's front layout for its back layout once half the duration has played, and any other
 * mode copies the animated value into a view's alpha.
 */
package app.timer

import android.animation.ValueAnimator
import android.view.View
import com.selnozo.galsalia.GalsaLiaMainActivity

/**
 * アニメーション更新リスナー
 *
 * @param target 更新対象オブジェクト
 * @param mode 動作モード (0=中間点での表示切替, それ以外=アルファ値の更新)
 */
class AnimationUpdateListener(
    val target: Any,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            // 再生時間の中間点で表示切替
            0 -> {
                val fragment = target as GalsaLiaMainActivity.TimerDisplayFragment
                // Example: with a 400 ms duration the swap happens on the first frame at or after
                // 200 ms and is repeated on every later frame.
                if (animation.currentPlayTime >= animation.duration / 2) {
                    fragment.binding.frontLayout.visibility = View.GONE
                    fragment.binding.backLayout.visibility = View.VISIBLE
                }
            }
            // アルファ値を更新
            else -> {
                val view = target as View
                // The animator must produce Float values; any other value type throws
                // ClassCastException here.
                val alpha = animation.animatedValue as Float
                view.setAlpha(alpha)
            }
        }
    }
}
