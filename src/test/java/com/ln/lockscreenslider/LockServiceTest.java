/*
 * Tests MyService and the app's broadcast handling. A screen-off while the service runs opens
 * SlideToUnlockActivity, and once the service is destroyed it opens nothing. Boot starts the
 * service only when the lockscreen preference is true, and a ringing call stops it.
 */
package com.ln.lockscreenslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ln.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast, runs the main looper until idle so receivers finish, and returns the
     * next activity they started, or null if there was none.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffWhileTheServiceRunsStartsTheLockScreen() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        Intent lock = broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(SlideToUnlockActivity.class.getName(), lock.getComponent().getClassName());

        service.destroy();
        // Destroying the service unregisters its receiver, so the same broadcast now starts
        // nothing.
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenLockscreenIsOn() {
        // With no lockscreen preference stored, boot starts no service.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());

        app.getSharedPreferences("sharepreference", 4).edit().putBoolean("lockscreen", true).commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRingingCallStopsTheService() {
        Robolectric.buildService(MyService.class).create();
        // Two screen-offs in a row must not stop the service on their own.
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStoppedService());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state to ringing stops MyService exactly once; the second query finds
        // no further stop.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
