package app.timer;

import app.prefs.TimerDao;
import app.prefs.TimerPref;

import com.selnozo.galsalia.App;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adds each eligible parrot that is missing from a timer's random-candidate list to that list,
 * then saves all timers in one batch.
 */
public final class SyncTimerListsJob extends A5.j implements H5.p_2 {

    @Override
    public final y5.c_2 create(Object obj, y5.c_2 continuation) {
        return new SyncTimerListsJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SyncTimerListsJob) create((Q5.C_2) obj, (y5.c_2) obj2)).invokeSuspend(u5.j.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        z5.a_2 suspended = z5.a_2.COROUTINE_SUSPENDED;
        d6.b_2.u(obj);
        ArrayList parrots = ParrotRegistry.parrots;
        ArrayList eligible = new ArrayList();
        for (Object next : parrots) {
            TimerResourceInfo timerResourceInfo = (TimerResourceInfo) next;
            // A parrot is eligible only when isValid() is false and hasTag() is true.
            if (!timerResourceInfo.isValid() && timerResourceInfo.hasTag()) {
                eligible.add(next);
            }
        }
        u5.g startupConfig = App.startupConfig;
        ArrayList<TimerPref> all = TimerNotifier.getDatabase().timerDao().getAll();
        for (TimerPref timerPref : all) {
            timerPref.getClass();
            ArrayList candidates = new ArrayList();
            candidates.addAll(timerPref.randomParrotCandidates);
            ArrayList missing = new ArrayList();
            for (Object next2 : eligible) {
                // Membership is checked by name. For example, candidates [a] with eligible [a, b]
                // gives missing [b], so the result holds a and b.
                if (!timerPref.randomParrotCandidates.contains(((TimerResourceInfo) next2).name)) {
                    missing.add(next2);
                }
            }
            ArrayList missingNames = new ArrayList(v5.k_2.t0(missing));
            for (Object item : missing) {
                missingNames.add(((TimerResourceInfo) item).name);
            }
            candidates.addAll(missingNames);
            timerPref.randomParrotCandidates = v5.i_2.H0(v5.i_2.L0(candidates));
        }
        u5.g startupConfigAfter = App.startupConfig;
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        TimerPref[] timerPrefArr = (TimerPref[]) all.toArray(new TimerPref[0]);
        // One updateAll call writes every row. An empty table passes an empty array.
        timerDao.updateAll((TimerPref[]) Arrays.copyOf(timerPrefArr, timerPrefArr.length));
        return u5.j.a;
    }

    public SyncTimerListsJob(int arity, y5.c_2 continuation) {
        super(arity, continuation);
    }
}
