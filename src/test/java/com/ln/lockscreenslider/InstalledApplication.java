package com.ln.lockscreenslider;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host's part: Android's installer grants a targetSdk 22 app every permission its manifest
 * asks for, before the app's own UILApplication starts.
 */
public class InstalledApplication extends UILApplication {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // Granted before super.onCreate, so the app's startup already holds every permission
            // it asks for.
            shadowOf(this).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so reaching this means the test
            // environment itself is broken.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
