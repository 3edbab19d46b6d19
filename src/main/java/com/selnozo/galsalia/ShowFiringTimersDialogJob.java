/*
 * Coroutine body that shows an alert listing the firing timers: a header with the firing count,
 * then the labels of those matched prefs that have one. It receives the firing list and the
 * matched prefs collected beforehand. The fragment must be attached to an activity, since the
 * dialog is built on requireActivity.
 */
package com.selnozo.galsalia;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.TimerPref;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;

public final class ShowFiringTimersDialogJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GalsaLiaMainActivity.TimerDisplayFragment fragment;
    public final ArrayList firingTimers;
    /**
     * TimerPref entries, not controllers, whose labels are listed.
     */
    public final ArrayList matchedTimers;

    public ShowFiringTimersDialogJob(GalsaLiaMainActivity.TimerDisplayFragment fragment, ArrayList firingTimers, ArrayList matchedTimers, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.firingTimers = firingTimers;
        this.matchedTimers = matchedTimers;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A restart passes the same list references on, so the lists are shared rather than
        // copied.
        return new ShowFiringTimersDialogJob(this.fragment, this.firingTimers, this.matchedTimers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body to completion directly and returns Unit.
        ShowFiringTimersDialogJob job = (ShowFiringTimersDialogJob) this.create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The count comes from firingTimers, so it can exceed the number of labels listed below.
        String header = fragment.getResources().getString(R.string.firing_timers_count, String.valueOf(this.firingTimers.size()));
        ArrayList namedTimers = new ArrayList<>();
        // Drops prefs with a null or empty label, so unnamed timers count in the header but are
        // not listed.
        for (Object item : this.matchedTimers) {
            String label = ((TimerPref) item).label;
            if (label != null && label.length() != 0) {
                namedTimers.add(item);
            }
        }

        ArrayList labels = new ArrayList<>(namedTimers.size());
        for (Object item : namedTimers) {
            labels.add(((TimerPref) item).label);
        }

        // Labels follow the matchedTimers order, one per line; with none, the message is the
        // header plus a trailing newline.
        String message = header + "\n" + String.join("\n", labels);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
        builder.setTitle(R.string.dialog_title_notice);
        builder.setMessage(message);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
        return Unit.INSTANCE;
    }
}
