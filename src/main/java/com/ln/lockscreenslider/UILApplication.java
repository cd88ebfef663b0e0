/*
 * Sets up process-wide state when the app starts. It creates an empty shared notification list,
 * which NLService later replaces on each refresh. It initializes StorageHelper only when write
 * access to external storage is already granted, and it configures the global image loader. The
 * application context is kept in a static field once setup is done.
 */
package com.ln.lockscreenslider;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ln.model.NotificationItem;
import com.ln.storage.StorageHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class UILApplication extends Application {

    public static ArrayList<NotificationItem> notifications;
    public static String tag = "";
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Readers get an empty list rather than null until NLService first rebuilds it.
        notifications = new ArrayList<>();
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean enablePermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        // Checked only at startup, so a permission granted later does not lead to
        // StorageHelper.init through this code.
        if (enablePermission) {
            StorageHelper.init(this);
        }
        initImageLoader(getApplicationContext());
        appContext = getApplicationContext();
    }


    /**
     * Configures the ImageLoader singleton: a 50 MiB disk cache (52,428,800 bytes) with MD5-hashed
     * file names, one cached size per image in memory, and LIFO order so the most recently
     * requested images load first.
     */
    public static void initImageLoader(Context context) {
        // Create global configuration and initialize ImageLoader with it
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

    }
}
