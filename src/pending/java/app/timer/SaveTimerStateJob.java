package app.timer;

import app.prefs.TimerDao;
import app.prefs.TimerPref;

import com.selnozo.galsalia.App;

/**
 * Copies the in-memory timer state into its stored row.
 */
public final class SaveTimerStateJob extends A5.j implements H5.p_2 {
    public final TimerController timer;

    public SaveTimerStateJob(TimerController timerController, y5.c_2 continuation) {
        super(2, continuation);
        this.timer = timerController;
    }

    @Override
    public final y5.c_2 create(Object obj, y5.c_2 continuation) {
        return new SaveTimerStateJob(this.timer, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveTimerStateJob) create((Q5.C_2) obj, (y5.c_2) obj2)).invokeSuspend(u5.j.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        z5.a_2 suspended = z5.a_2.COROUTINE_SUSPENDED;
        d6.b_2.u(obj);
        u5.g startupConfig = App.startupConfig;
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        TimerController timerController = this.timer;
        TimerPref timerPref = timerDao.findByUid(timerController.timerId);
        // With no matching row nothing is written, and null is returned in place of u5.j.a.
        if (timerPref != null) {
            // All four fields are set before a single update call writes the row.
            timerPref.timeToFire = timerController.displayBase;
            timerPref.remainTimeOnLastAction = timerController.calendar.getTimeInMillis();
            timerPref.isPausing = timerController.paused;
            timerPref.remainTimeOnLastStart = timerController.initialMillis;
            TimerNotifier.getDatabase().timerDao().update(timerPref);
            return u5.j.a;
        }
        return null;
    }
}
