package app.timer;

import app.prefs.ParrotDao;
import app.prefs.ParrotPref;

import com.selnozo.galsalia.App;

/**
 * Sets the enabled date of the parrot named by item to 0 and leaves the timer candidate lists
 * untouched.
 */
public final class ResetTimerJob extends A5.j implements H5.p_2 {
    public final TimerResourceInfo item;

    public ResetTimerJob(TimerResourceInfo timerResourceInfo, y5.c_2 continuation) {
        super(2, continuation);
        this.item = timerResourceInfo;
    }

    @Override
    public final y5.c_2 create(Object obj, y5.c_2 continuation) {
        return new ResetTimerJob(this.item, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetTimerJob) create((Q5.C_2) obj, (y5.c_2) obj2)).invokeSuspend(u5.j.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        z5.a_2 suspended = z5.a_2.COROUTINE_SUSPENDED;
        d6.b_2.u(obj);
        u5.g startupConfig = App.startupConfig;
        ParrotDao parrotDao = TimerNotifier.getDatabase().parrotDao();
        TimerResourceInfo resourceInfo = this.item;
        // Works on the row findOrCreate returns for the name.
        ParrotPref parrotPref = parrotDao.findOrCreate(resourceInfo.name);
        // 0 here, where StartTimerJob stores the current time.
        parrotPref.enabledDate = 0L;
        TimerNotifier.getDatabase().parrotDao().update(parrotPref);
        return u5.j.a;
    }
}
