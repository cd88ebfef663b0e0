/*
 * Reacts to screen-off and boot-completed broadcasts. On screen off it launches
 * SlideToUnlockActivity in a new task and registers a call-state listener. On boot it disables the
 * system keyguard and starts MyService only if the "lockscreen" preference is true. The listener
 * stops MyService when a call rings or is answered. The context field is shared by onReceive,
 * startUnlockActivity and the listener, and it is overwritten on each broadcast.
 */
package com.ln.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ln.lockscreenslider.SlideToUnlockActivity;

public class LockScreenReceiver extends BroadcastReceiver {

    Context context;
    public static boolean enabled = true;
    private final PhoneCallListener phoneCallListener = new PhoneCallListener();

    @Override
    public void onReceive(Context c, Intent intent) {
        Log.d("onreceive", "onreceiver");
        // Stored because startUnlockActivity and PhoneCallListener take no context argument; it
        // must be set before either runs.
        context = c;
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d("on screen off", "on screen off");

            startUnlockActivity();

            TelephonyManager telephony = (TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneCallListener,
                    PhoneStateListener.LISTEN_CALL_STATE);

        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            KeyguardManager km = (KeyguardManager) c
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // The keyguard lock is named after this package, and disabling it turns off the system
            // keyguard.
            KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock(context.getPackageName());
            keyguardLock.disableKeyguard();

            Intent myIntent = new Intent(c, MyService.class);
            SharedPreferences prefs = c.getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);
            // Defaults to false, so after boot the service starts only if the user turned the lock
            // screen on.
            if (prefs.getBoolean("lockscreen", false))
                c.startService(myIntent);

        }
    }

    public void startUnlockActivity() {
        Intent myIntent = new Intent(context, SlideToUnlockActivity.class);
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Adds a "home" extra that SlideToUnlockActivity can read.
        myIntent.putExtra("home", true);
        context.startActivity(myIntent);
    }

    public class PhoneCallListener extends PhoneStateListener {
        private PhoneCallListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Intent intent = new Intent(context, MyService.class);
            // Only ringing and off-hook stop the service. Idle has no case, so this listener does
            // not restart the service when a call ends.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    context.stopService(intent);
                    break;
            }
        }
    }
}
