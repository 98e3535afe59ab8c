package com.android.internal.telephony;

/**
 * The phone's hidden telephony interface, with the two calls the app makes on it through
 * TelephonyManager.getITelephony.
 */
public interface ITelephony {

    boolean endCall();

    void silenceRinger();
}
