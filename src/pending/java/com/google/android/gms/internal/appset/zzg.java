/*
 * Client proxy for the IAppSetService binder interface, which sends requests with a callback
 * across the binder.
 */
package com.google.android.gms.internal.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import appset.AppSetRequest;

public final class zzg extends zza implements IInterface {
    public zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
    }

    /**
     * Writes the request and then the callback into the parcel from zza(), and passes it to zzb
     * with code 1.
     */
    public final void zzc(AppSetRequest request, zzf callback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzb(parcel, request);
        zzc.zzc(parcel, callback);
        zzb(1, parcel);
    }
}
