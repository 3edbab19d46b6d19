/*
 * Holds the state for a deferred scroll. scrollRunnable scrolls the view vertically by
 * pendingScrollOffset, reading the offset when it runs rather than when it is created.
 */
package app.ui2

import android.os.Handler
import android.view.View

class ScrollHelper(scrollView: View) {
    val scrollView: View = scrollView
    val handler = Handler()
    val scrollRunnable = Runnable { this.scrollView.scrollBy(0, this.pendingScrollOffset) }
    var pendingScrollOffset = 0
    var scrollPending = false
}
