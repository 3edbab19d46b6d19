/*
 * Builds the timer view models for ViewModelProvider. factoryId 0 serves TimerViewModel, any other
 * id serves TimerDetailViewModel, and both get the same PrefRepository.
 */
package app.timer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.prefs.PrefRepository

class TimerViewModelFactory(val repository: PrefRepository, val factoryId: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if(factoryId==0) {
            if (modelClass.isAssignableFrom(TimerViewModel::class.java)) {
                return TimerViewModel(repository) as T
            }
        } else {
            if (modelClass.isAssignableFrom(TimerDetailViewModel::class.java)) {
                return TimerDetailViewModel(repository) as T
            }
        }
        // A class that does not match the branch chosen by factoryId ends here, even if the other
        // branch could build it.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
