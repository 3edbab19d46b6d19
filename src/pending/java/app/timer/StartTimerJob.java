package app.timer;

import app.prefs.ParrotDao;
import app.prefs.ParrotPref;
import app.prefs.TimerDao;
import app.prefs.TimerPref;

import com.selnozo.galsalia.App;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stamps the parrot's enabled date with the current time, then appends its type to every timer's
 * random-candidate list and saves all timers in one batch.
 */
public final class StartTimerJob extends A5.j implements H5.p_2 {
    public final TimerResourceInfo item;

    public StartTimerJob(TimerResourceInfo timerResourceInfo, y5.c_2 continuation) {
        super(2, continuation);
        this.item = timerResourceInfo;
    }

    @Override
    public final y5.c_2 create(Object obj, y5.c_2 continuation) {
        return new StartTimerJob(this.item, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartTimerJob) create((Q5.C_2) obj, (y5.c_2) obj2)).invokeSuspend(u5.j.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        z5.a_2 suspended = z5.a_2.COROUTINE_SUSPENDED;
        d6.b_2.u(obj);
        u5.g startupConfig = App.startupConfig;
        ParrotDao parrotDao = TimerNotifier.getDatabase().parrotDao();
        TimerResourceInfo resourceInfo = this.item;
        ParrotPref parrotPref = parrotDao.findOrCreate(resourceInfo.name);
        // Wall-clock epoch milliseconds.
        parrotPref.enabledDate = System.currentTimeMillis();
        TimerNotifier.getDatabase().parrotDao().update(parrotPref);
        ArrayList<TimerPref> all = TimerNotifier.getDatabase().timerDao().getAll();
        for (TimerPref timerPref : all) {
            ArrayList candidates = v5.i_2.J0(timerPref.randomParrotCandidates);
            // Appends the type, not the name that SyncTimerListsJob compares. No presence check is
            // made, so an existing entry appears twice.
            candidates.add(parrotPref.type);
            timerPref.randomParrotCandidates = candidates;
        }
        u5.g startupConfigAfter = App.startupConfig;
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        TimerPref[] timerPrefArr = (TimerPref[]) all.toArray(new TimerPref[0]);
        // One updateAll call writes every row.
        timerDao.updateAll((TimerPref[]) Arrays.copyOf(timerPrefArr, timerPrefArr.length));
        return u5.j.a;
    }
}
