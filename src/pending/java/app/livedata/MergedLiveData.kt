package app.livedata

import androidx.lifecycle.I
import androidx.lifecycle.J_2
import app.ui2.FoldFunction
import app.ui2.ObserverWrapper

class MergedLiveData(source1: J_2<out Any?>, source2: J_2<out Any?>, val observer: FoldFunction) : I<Any?>() {
    var pendingValue1: Any? = null
    var pendingValue2: Any? = null

    /**
     * Stores the newest value of this source, then folds both stored values; a source that has not
     * emitted yet contributes null.
     */
    private inner class SourceHandler(private val sourceNumber: Int) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            if (this.sourceNumber == 0) {
                pendingValue1 = value
            } else {
                pendingValue2 = value
            }
            i(observer.apply(pendingValue1, pendingValue2))
        }
    }

    init {
        k(source1, ObserverWrapper(SourceHandler(0), 2))
        k(source2, ObserverWrapper(SourceHandler(1), 2))
    }
}
