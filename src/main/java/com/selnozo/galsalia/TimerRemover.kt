package com.selnozo.galsalia

import app.timer.TimerNotifier

class TimerRemover(private val activity:GalsaLiaMainActivity) {
    /**
     * Nothing is removed unless the list adapter exists and holds more than one item, so the last
     * remaining timer is never removed.
     */
    fun remove() {
        val fragmentBinding= activity.mainFragment.binding!!
        val adapter = fragmentBinding.timerList.adapter
        if (adapter != null) {
            if (adapter.itemCount > 1) {
                val timer =
                    TimerNotifier.getOrCreateTimer(activity.mainFragment.selectedTimerId!!)
                // A firing timer is stopped and a running one is reset before its row is deleted.
                // Notifications are then refreshed.
                if (timer.isFiring) {
                    timer.stopFiring(true)
                } else if (timer.isRunning) {
                    timer.reset()
                }
                TimerNotifier.showTimerNotification()
                val dao = TimerNotifier.getDatabase().backgroundDao()
                val currentTimerEntity =
                    dao.findById(activity.mainFragment.selectedTimerId!!)
                if (currentTimerEntity != null) {
                    // Delete the stored timer inside a transaction.
                    val timerDao = TimerNotifier.getDatabase().backgroundDao()
                    val database = timerDao.database
                    // Room throws here when called on the main thread unless main-thread queries
                    // are allowed, as the app's database allows them (MenuItemClickListener runs
                    // this on the main thread).
                    database.assertNotMainThread()
                    database.beginTransaction()
                    try {
                        timerDao.deletionAdapter.handle(currentTimerEntity)
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
            }
        }

    }
}
