package app.callbacks

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

/**
 * Fragment-result listener that hands the result to a function (ClickDispatcher registers it for
 * the date-time picker's "REQ_PICK_DATE" result). kind 17 is the only kind.
 */
class ActionCallback(private val listener: (String, Bundle) -> Unit, private val kind: Int) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        listener(requestKey, result)
    }
}
