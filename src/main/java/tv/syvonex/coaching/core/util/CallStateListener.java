/*
 * Turns telephony state changes into ringing, missed and finished call callbacks. The last state,
 * caller number, start time and ringing flag are static, so every instance shares them. Each
 * callback fires only on a change from the previous state.
 */
package tv.syvonex.coaching.core.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

public class CallStateListener extends PhoneStateListener {
    //The last state of the phone
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    //Incoming call number
    private static String callNumber;
    private static Date callStart;
    /**
     * Set on RINGING and cleared on IDLE. It separates an answered call (ringing, off-hook, idle),
     * which fires onCallFinished, from an outgoing call (idle, off-hook, idle), which fires
     * nothing.
     */
    private static boolean wasRinging;
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.d("CallReceiver", "onCallStateChanged. state:" + state);

        // Repeated states are ignored. Because lastCallState starts as IDLE, an initial IDLE
        // report is dropped too.
        if (lastCallState == state) {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: {
                wasRinging = true;
                callStart = new Date();
                callNumber = incomingNumber;
                onCallRinging(callNumber, callStart);
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK:

                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // Ringing straight to idle, with no off-hook state in between, counts as a missed
                // call.
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                    onCallMissed(callNumber, callStart);
                } else if (wasRinging) {
                    Date end = new Date();
                    onCallFinished(callNumber, callStart, end);
                }
                wasRinging = false;
                break;
        }
        lastCallState = state;
    }

    /**
     * The base callbacks throw NullPointerException, so a subclass that can reach one of them has
     * to override it.
     */
    protected void onCallRinging(String callNumber, Date startDate){
        throw new NullPointerException();
    }

    protected void onCallFinished(String callNumber, Date start, Date end){
        throw new NullPointerException();
    }

    protected void onCallMissed(String callNumber, Date startDate){
        throw new NullPointerException();
    }
}
