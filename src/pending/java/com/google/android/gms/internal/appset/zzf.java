/*
 * Binder callback interface whose single method receives a status and an app set ID parcel.
 */
package com.google.android.gms.internal.appset;

import android.os.IInterface;

import appset.AppSetIdParcel;

import com.google.android.gms.common.api.Status;

public interface zzf extends IInterface {
    void zzb(Status status, AppSetIdParcel info);
}
