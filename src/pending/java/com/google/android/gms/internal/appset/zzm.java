/*
 * Runs a remote call that sends an empty AppSetRequest to the client's service, with a callback
 * built from the owner and the caller's TaskCompletionSource.
 */
package com.google.android.gms.internal.appset;

import android.os.RemoteException;

import appset.AppSetRequest;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzm implements RemoteCall {
    public final zzp zza;

    public zzm(zzp owner) {
        this.zza = owner;
    }

    /**
     * Both arguments arrive untyped, so these casts throw ClassCastException unless the client is
     * a zzd and the second argument a TaskCompletionSource.
     */
    @Override
    public final void accept(Object client, Object completionSource) throws RemoteException {
        zzp owner = this.zza;
        ((zzg) ((zzd) client).getService()).zzc(new AppSetRequest(null, null), new zzo(owner, (TaskCompletionSource) completionSource));
    }
}
