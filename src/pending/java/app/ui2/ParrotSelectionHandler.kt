package app.ui2

import app.timer.TimerResourceInfo

class ParrotSelectionHandler(private val fragment: ParrotListFragment, private val kind: Int) :
    Function2<Int, TimerResourceInfo, Unit> {

    /**
     * Position and kind are ignored; only the chosen parrot is passed on.
     */
    override fun invoke(p1: Int, p2: TimerResourceInfo) {
        fragment.enableParrot(p2)
    }
}
