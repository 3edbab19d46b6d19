package callbacks

import app.ui2.ParrotItemListener
import app.ui2.ParrotListFragment

/**
 * Listener of the multi-select parrot list. The adapter has already stored the new state; without
 * the OK button there is no finish action, so the result is set at once, as the select-all menu does.
 */
class SelectionCallback(private val fragment: ParrotListFragment, private val kind: Int) : ParrotItemListener {
    override fun invoke(position: Int, checked: Boolean) {
        if (!fragment.showButtons) {
            fragment.finishWithResult()
        }
    }
}
