/*
 * Merges two LiveData sources: whenever either one emits, its value replaces that source's stored
 * slot, and fold is applied to both stored values to give this mediator's value.
 */
package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.ui2.FoldFunction
import app.ui2.ObserverWrapper

internal class MergedLiveData(source1: LiveData<out Any?>, source2: LiveData<out Any?>, val fold: FoldFunction) : MediatorLiveData<Any?>() {
    var pendingValue1: Any? = null
    var pendingValue2: Any? = null

    private inner class SourceHandler(private val sourceNumber: Int) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            if (this.sourceNumber == 0) {
                pendingValue1 = value
            } else {
                pendingValue2 = value
            }
            // A source that has not emitted yet contributes null to fold.
            setValue(fold.invoke(pendingValue1, pendingValue2))
        }
    }

    init {
        addSource(source1, ObserverWrapper(SourceHandler(0), 2))
        addSource(source2, ObserverWrapper(SourceHandler(1), 2))
    }
}
