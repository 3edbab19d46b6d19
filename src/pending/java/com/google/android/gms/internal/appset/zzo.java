/*
 * Binder callback that turns a service reply into a task result.
 */
package com.google.android.gms.internal.appset;

import appset.AppSetIdParcel;
import appset.AppSetIdResult;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import tasks.TaskResults;

final class zzo extends zze {
    final TaskCompletionSource zza;

    public zzo(zzp owner, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, AppSetIdParcel info) {
        // A null parcel yields a null result; otherwise its id and scope are copied into an
        // AppSetIdResult, then completed with the status.
        TaskResults.complete(status, info != null ? new AppSetIdResult(info.id, info.scope) : null, this.zza);
    }
}
