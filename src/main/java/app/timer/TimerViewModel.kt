/*
 * Exposes the preference flow as LiveData, plus a lazily built LiveData that loads all timer
 * records once it is observed.
 */
package app.timer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import app.prefs.PrefRepository

class TimerViewModel(val repository: PrefRepository) : ViewModel() {
    val timerState = repository.parrotPrefFlow.asLiveData()

    val timerList by lazy { liveData { emit(TimerNotifier.getDatabase().timerDao().getAll()) } }
}
