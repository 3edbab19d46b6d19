/*
 * Coroutine body that loads every stored timer and hands the list to the fragment for display. At
 * most once per day it also logs analytics events for the first timer's parrot and for the
 * selected background. The time of each run is stored under ldailyswefs and compared on the next
 * run to decide whether a new day has begun.
 */
package com.selnozo.galsalia;

import app.galsalia.support.ParrotUtils;

import kotlinx.coroutines.CoroutineScope;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.TimerPref;
import app.timer.BackgroundImageKt;
import app.timer.TimerNotifier;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;

public final class DailySelectionLogJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GalsaLiaMainActivity.TimerDisplayFragment fragment;

    public DailySelectionLogJob(GalsaLiaMainActivity.TimerDisplayFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DailySelectionLogJob(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DailySelectionLogJob job = (DailySelectionLogJob) this.create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Read from the DAO; the same list backs both shownTimers and the pager.
        ArrayList timers = TimerNotifier.getDatabase().timerDao().getAll();
        // shownTimers must be set before paging, since the page listener reads it by index.
        fragment.shownTimers = timers;
        fragment.setTimers(timers);
        long now = System.currentTimeMillis();
        // Zero means no earlier run is stored, so the first run only records the time and logs
        // nothing.
        long lastLogged = TimerNotifier.getLongPref(0L, "ldailyswefs");
        if (lastLogged != 0L) {
            // Logs only when isSameDay reports false both for now and for the date stored under
            // the last daily log key. Example: a last run yesterday with that other pref unset
            // gives two false answers, so the events are sent.
            if (!ParrotUtils.Companion.isSameDay(lastLogged, now)
                    && !ParrotUtils.Companion.isSameDay(lastLogged, TimerNotifier.getLongPref(0L, TimerNotifier.getAppContext().getString(R.string.pref_key_last_daily_log_date)))) {
                if (TimerNotifier.isSupported()) {
                    Toast.makeText(TimerNotifier.getAppContext(), "Send parrot Log", Toast.LENGTH_LONG).show();
                }

                // An empty list yields no parrot event, but the background event is still sent.
                TimerPref firstPref = (TimerPref) (timers.isEmpty() ? null : timers.get(0));
                if (firstPref != null) {
                    // A random parrot is logged as "random" instead of its type.
                    String parrotId = firstPref.isRandomParrot ? "random" : firstPref.parrotType;
                    Bundle parrotBundle = new Bundle();
                    parrotBundle.putString("item_id", parrotId);
                    parrotBundle.putString("content_type", "daily_selected_parrot");
                    FirebaseAnalytics.getInstance(TimerNotifier.getAppContext()).logEvent("select_content", parrotBundle);
                }

                Bundle backgroundBundle = new Bundle();
                backgroundBundle.putString("item_id", BackgroundImageKt.getSelectedBackground().name);
                backgroundBundle.putString("content_type", "daily_selected_bg");
                FirebaseAnalytics.getInstance(TimerNotifier.getAppContext()).logEvent("select_content", backgroundBundle);
            }
        }

        // Written on every run, whether or not anything was logged, so the next comparison is
        // against this run.
        TimerNotifier.saveLong(now, "ldailyswefs");
        return Unit.INSTANCE;
    }
}
