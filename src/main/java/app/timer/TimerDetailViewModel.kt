package app.timer

import androidx.lifecycle.ViewModel
import app.prefs.PrefRepository

/** The view model that TimerViewModelFactory serves for any factory id but 0. */
class TimerDetailViewModel(val repository: PrefRepository) : ViewModel()
