// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform): no consent server here. A request with the EEA debug geography makes consent required, any other makes it not required; showing the form records consent as obtained.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    /**
     * Status is kept only in this static object for the life of the process, not persisted across
     * launches as the public SDK does.
     */
    private static final StandInConsentInformation consentInformation = new StandInConsentInformation();

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentInformation.isConsentFormAvailable()) {
                onSuccess.onConsentFormLoadSuccess(new StandInConsentForm());
            } else {
                onFailure.onConsentFormLoadFailure(new FormError(3, "No available form can be built."));
            }
        });
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private int consentStatus = ConsentStatus.UNKNOWN;

        @Override
        public synchronized int getConsentStatus() {
            return consentStatus;
        }

        @Override
        public synchronized boolean isConsentFormAvailable() {
            return consentStatus == ConsentStatus.REQUIRED || consentStatus == ConsentStatus.OBTAINED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            ConsentDebugSettings debug = params.getConsentDebugSettings();
            boolean eea = debug != null && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            synchronized (this) {
                if (!eea) {
                    consentStatus = ConsentStatus.NOT_REQUIRED;
                } else if (consentStatus != ConsentStatus.OBTAINED) {
                    consentStatus = ConsentStatus.REQUIRED;
                }
            }
            // Unlike the public SDK, this update never fails, so onFailure is never called.
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        synchronized void obtained() {
            consentStatus = ConsentStatus.OBTAINED;
        }
    }

    private static final class StandInConsentForm implements ConsentForm {
        @Override
        public void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener) {
            // No form is displayed: showing records consent as obtained at once and always passes
            // a null error.
            consentInformation.obtained();
            new Handler(Looper.getMainLooper()).post(() -> onConsentFormDismissedListener.onConsentFormDismissed(null));
        }
    }
}
