package com.evvevik.blockspamcaller.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns phone-state and outgoing-call broadcasts into start, end and missed callbacks by comparing
 * against the previous state.
 */
public abstract  class  PhonecallReceiver extends BroadcastReceiver {

    //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations

    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;  //because the passed incoming is only valid in ringing


    @Override
    public void onReceive(Context context, Intent intent) {

        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // Kept for the OFFHOOK that follows, where onOutgoingCallStarted reports savedNumber.
            savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else{
            try {
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // An unrecognised state string leaves CALL_STATE_IDLE.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            // Any exception, such as missing extras or a null state, is swallowed and the
            // broadcast is ignored.
            onCallStateChanged(context, state, number);

             }catch (Exception e){}
        }
    }
    //Derived classes should override these to respond to specific events of interest
    protected void onIncomingCallStarted(Context ctx, String number, Date start){ }
    protected void onOutgoingCallStarted(Context ctx, String number, Date start){ }
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){ }
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){ }
    protected void onMissedCall(Context ctx, String number, Date start){ }
    public void onCallStateChanged(Context context, int state, String number) {
        // Repeated broadcasts of the same state are ignored, so each callback fires once per
        // transition.
        if(lastState == state){    return;   }
        switch (state){
            case TelephonyManager.CALL_STATE_RINGING: //Entra llamada
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);  //Incoming call started
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:  //Transicion de llamada
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if(lastState != TelephonyManager.CALL_STATE_RINGING){ //Saliente:
                    isIncoming = false;
                    callStartTime = new Date();                   //Outgoing call started
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }

                break;
            case TelephonyManager.CALL_STATE_IDLE: //Cuelga llamada
                //Going to idle from ringing->incoming call missed or rejected,
                // from Offhook->finished talking(either incoming or outgoing)
                if(lastState == TelephonyManager.CALL_STATE_RINGING){ //Entrante:
                    // Covers both an unanswered call and one that was rejected or ended while
                    // ringing.
                    onMissedCall(context, savedNumber, callStartTime);    //Incoming call from ringing to idle
                }else if(isIncoming){
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date()); //Phone call ended
                }else{
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());  //Phone call ended
                }
                break;
        }
        // Updated only after the switch, because every case compares against the previous state.
        lastState = state;
    }



}
