/*
 * Coroutine body that copies a timer's current state into its stored row. It looks the row up by
 * the timer's id, sets four fields from the controller and writes the row back, leaving every
 * other field as it was read.
 */
package app.timer;

import app.prefs.TimerDao;
import app.prefs.TimerPref;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveTimerStateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TimerController timer;

    public SaveTimerStateJob(TimerController timerController, Continuation continuation) {
        super(2, continuation);
        this.timer = timerController;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // create ignores the value and starts a fresh instance for the same timer, bound to the
        // given continuation.
        return new SaveTimerStateJob(this.timer, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveTimerStateJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure carried in the resumed result before reading the database.
        ResultKt.throwOnFailure(result);
        TimerDao timerDao = TimerNotifier.getDatabase().timerDao();
        TimerController timerController = this.timer;
        TimerPref timerPref = timerDao.findById(timerController.timerId);
        // With no matching row nothing is written, and null is returned in place of Unit.INSTANCE.
        if (timerPref != null) {
            // The stored names differ from the controller's: timeToFire takes the display base,
            // remainTimeOnLastAction the calendar's millisecond time, and remainTimeOnLastStart
            // the initial millis.
            timerPref.timeToFire = timerController.getDisplayBase();
            timerPref.remainTimeOnLastAction = timerController.calendar.getTimeInMillis();
            timerPref.isPausing = timerController.paused;
            timerPref.remainTimeOnLastStart = timerController.initialMillis;
            TimerNotifier.getDatabase().timerDao().update(timerPref);
            return Unit.INSTANCE;
        }
        return null;
    }
}
