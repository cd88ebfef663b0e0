/*
 * Robolectric tests for SlideToUnlockActivity. They cover what it shows on opening, how battery
 * broadcasts choose the icon, how sliding unlocks or springs back, the music controls fed from
 * MediaStore, and the notification list fed by NLService. Tests first set preferences in the same
 * "sharepreference" file the settings screen writes, then open the activity. Each MediaPlayer
 * created is collected in players, so the last entry is the one the code under test made most
 * recently. Every tap or broadcast is followed by idle before anything is asserted.
 */
package com.ln.lockscreenslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ln.service.NLService;
import com.ln.view.SlideButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Robolectric gives each test a fresh application, so preference writes and inserted media do
     * not carry over between tests.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS, the mode the settings screen opens this file with.
     */
    SharedPreferences prefs = app.getSharedPreferences("sharepreference", 4);
    List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The host's part: media that Robolectric's MediaPlayer can play, one second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Recording players as they are created lets tests reach ones the activity does not
        // expose, such as the unlock sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Advances the main looper by 500 ms, running posted tasks, delivered broadcasts and due
     * timers. That is half the length of a test track, so one idle never finishes a song.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * setup drives the activity through create, start and resume, and the idle then runs work
     * posted during those steps.
     */
    private SlideToUnlockActivity open() {
        SlideToUnlockActivity activity = Robolectric.buildActivity(SlideToUnlockActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Accepts the current minute or the one before, so a minute boundary between the activity
     * formatting the time and this check does not fail the test; for example a shown "9:59" still
     * passes when the check runs at 10:00.
     */
    private static void assertNow(String pattern, CharSequence shown) {
        String before = new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - 60000));
        String now = new SimpleDateFormat(pattern).format(new Date());
        assertTrue(shown + " is not " + now, shown.toString().equals(now) || shown.toString().equals(before));
    }

    private static void assertBattery(SlideToUnlockActivity lock, int level, int plugged, int drawable) {
        // Only "level" and "plugged" are set; plugged 0 means running on battery.
        lock.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("plugged", plugged));
        idle();
        // The text is the level followed by a percent sign, so 60 shows as "60%".
        assertEquals(level + "%", lock.batteryText.getText().toString());
        BitmapDrawable expected = (BitmapDrawable) lock.getResources().getDrawable(drawable);
        // Compares pixels with sameAs, since the activity may hold a different drawable instance
        // for the same resource.
        assertTrue(((BitmapDrawable) lock.batteryImage.getDrawable()).getBitmap().sameAs(expected.getBitmap()));
    }

    @Test
    public void lockScreenShowsTimeDateOperatorBatteryAndTip() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Carrier");
        prefs.edit().putString("unlocktips", "Swipe me").commit();
        SlideToUnlockActivity lock = open();
        assertTrue(lock.rootLayout.isAttachedToWindow());
        assertNow("H:mm", lock.timeText.getText());
        // The 24-hour default leaves the AM/PM field empty.
        assertEquals("", lock.amPmText.getText().toString());
        assertTrue(lock.dayText.getText().toString().startsWith(new SimpleDateFormat("EEEE").format(new Date())));
        assertEquals("Carrier", lock.networkText.getText().toString());
        assertEquals("Swipe me", lock.slideTextView.getText().toString());
        assertBattery(lock, 60, 0, R.drawable.battery3);

        // Blanking the time first proves that the tick broadcast, not the earlier render, filled
        // it again.
        lock.timeText.setText("");
        lock.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertNow("H:mm", lock.timeText.getText());
    }

    @Test
    public void twelveHourFormatShowsAmPm() {
        // false selects 12-hour display, which also fills the AM/PM marker (pattern "a").
        prefs.edit().putBoolean("timeformat", false).commit();
        SlideToUnlockActivity lock = open();
        assertNow("h:mm", lock.timeText.getText());
        assertNow("a", lock.amPmText.getText());
    }

    @Test
    public void batteryIconFollowsLevelBandsAndCharging() {
        SlideToUnlockActivity lock = open();
        assertBattery(lock, 24, 0, R.drawable.battery1);
        assertBattery(lock, 25, 0, R.drawable.battery2);
        assertBattery(lock, 74, 0, R.drawable.battery3);
        assertBattery(lock, 75, 0, R.drawable.battery4);
        assertBattery(lock, 10, 1, R.drawable.battery_charging);
    }

    /**
     * A drag reduced to three events: a press on the thumb centre, one move straight to toX, and a
     * release there. The idle after the press runs whatever the press posted before the move
     * arrives.
     */
    private static void slide(SlideButton button, float toX) {
        long t = SystemClock.uptimeMillis();
        float x = button.getThumb().getBounds().centerX(), y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void slidingPastTheEndUnlocksWithSoundAndVibration() {
        SlideToUnlockActivity lock = open();
        SlideButton button = lock.rootLayout.findViewById(R.id.slidebutton);
        slide(button, button.getWidth());
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The unlock sound is the newest player created.
        MediaPlayer sound = players.get(players.size() - 1);
        assertTrue(sound.isPlaying());
        assertTrue(lock.isFinishing());
        assertFalse(lock.rootLayout.isAttachedToWindow());
        // One more second lets the one-second sound finish, after which its player is released and
        // reports END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void soundAndVibrationFollowTheSettings() {
        prefs.edit().putBoolean("locksound", false).putBoolean("lockvibration", false).commit();
        SlideToUnlockActivity lock = open();
        SlideButton button = lock.rootLayout.findViewById(R.id.slidebutton);
        slide(button, button.getWidth());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(players.get(players.size() - 1).isPlaying());
        assertTrue(lock.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void releasingBeforeTheEndReturnsTheSliderAndTheTip() {
        SlideToUnlockActivity lock = open();
        SlideButton button = lock.rootLayout.findViewById(R.id.slidebutton);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, button.getThumb().getBounds().centerX(), 10, 0));
        idle();
        assertEquals(View.GONE, lock.slideTextView.getVisibility());
        slide(button, button.getWidth() / 2f);
        assertEquals(0, button.getProgress());
        assertEquals(View.VISIBLE, lock.slideTextView.getVisibility());
        assertFalse(lock.isFinishing());
        assertTrue(lock.rootLayout.isAttachedToWindow());
    }

    @Test
    public void unlockBroadcastUnlocks() {
        SlideToUnlockActivity lock = open();
        lock.sendBroadcast(new Intent("com.ln.slidetounlock.ACTION_UNLOCK"));
        idle();
        assertTrue(lock.isFinishing());
        assertFalse(lock.rootLayout.isAttachedToWindow());
    }

    /**
     * Inserts one MediaStore audio row per title, with artist "Artist " plus the title, then runs
     * the application's onCreate again so its start-up reads the new rows before the activity
     * opens.
     */
    private SlideToUnlockActivity openWithSongs(String... titles) {
        for (String title : titles) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.ARTIST, "Artist " + title);
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        app.onCreate();
        return open();
    }

    private static void click(View button) {
        button.performClick();
        idle();
    }

    @Test
    public void playerPlaysTheDevicesSongsAndWrapsRound() {
        SlideToUnlockActivity lock = openWithSongs("One", "Two", "Three");
        assertEquals(View.VISIBLE, lock.musicButton.getVisibility());
        click(lock.musicButton);
        assertEquals(View.VISIBLE, lock.musicLayout.getVisibility());
        assertEquals("One", lock.songNameText.getText().toString());
        assertEquals("Artist One", lock.artistText.getText().toString());

        click(lock.playButton);
        assertTrue(lock.musicPlayer.mediaPlayer.isPlaying());
        click(lock.nextButton);
        assertEquals("Two", lock.songNameText.getText().toString());
        click(lock.preSongButton);
        click(lock.preSongButton);
        assertEquals("Three", lock.songNameText.getText().toString());
        click(lock.nextButton);
        assertEquals("One", lock.songNameText.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Two", lock.songNameText.getText().toString());
    }

    @Test
    public void pausingStopsTheTrackAnimation() {
        SlideToUnlockActivity lock = openWithSongs("One");
        click(lock.musicButton);
        click(lock.playButton);
        assertTrue(((AnimationDrawable) lock.musicTrack.getDrawable()).isRunning());
        click(lock.playButton);
        assertFalse(lock.musicPlayer.mediaPlayer.isPlaying());
        assertFalse(((AnimationDrawable) lock.musicTrack.getDrawable()).isRunning());
    }

    @Test
    public void musicButtonOpensThePlayerWithoutTheNotificationList() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        SlideToUnlockActivity lock = openWithSongs("One");
        click(lock.musicButton);
        assertEquals(View.VISIBLE, lock.musicLayout.getVisibility());
    }

    @Test
    public void noSongsHidesTheMusicControls() {
        SlideToUnlockActivity lock = open();
        assertEquals(View.GONE, lock.musicButton.getVisibility());
        assertEquals(View.GONE, lock.musicLayout.getVisibility());
    }

    /**
     * Posts four notifications to a created listener service: three from another package, one of
     * them with no text, and one from this app itself. The other package gets a blue icon so that
     * looking up its icon succeeds.
     */
    private NLService notificationsPosted() {
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.mail", new ColorDrawable(Color.BLUE));
        NLService service = Robolectric.buildService(NLService.class).create().get();
        ShadowNotificationListenerService listener = shadowOf(service);
        listener.addActiveNotification("com.example.mail", 1, notification("Anna", "Lunch?"));
        listener.addActiveNotification("com.example.mail", 2, notification("Ben", "Call me"));
        listener.addActiveNotification("com.example.mail", 3, notification("No text", null));
        listener.addActiveNotification(app.getPackageName(), 4, notification("Own", "Own text"));
        return service;
    }

    /**
     * "c" is the channel id the builder requires.
     */
    private Notification notification(String title, String text) {
        return new Notification.Builder(app, "c").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text).build();
    }

    /**
     * Reads a text view from the laid-out row at index, so only rows already attached to the list
     * can be checked.
     */
    private static String row(SlideToUnlockActivity lock, int index, int id) {
        ViewGroup list = lock.rootLayout.findViewById(R.id.recyclerView);
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void otherAppsNotificationsShowOnTheLockScreen() {
        prefs.edit().putBoolean("notification", true).commit();
        notificationsPosted();
        SlideToUnlockActivity lock = open();
        View list = lock.rootLayout.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, lock.notificationAdapter.getItemCount());
        assertEquals("Anna", row(lock, 0, R.id.title));
        assertEquals("Lunch?", row(lock, 0, R.id.text));
        assertEquals("Ben", row(lock, 1, R.id.title));
    }

    @Test
    public void notificationsOffHidesTheListAndClearCancelsAll() throws Exception {
        NLService service = notificationsPosted();
        SlideToUnlockActivity lock = open();
        assertEquals(View.GONE, lock.rootLayout.findViewById(R.id.recyclerView).getVisibility());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE").putExtra("command", "clearall"));
        idle();
        // A nonzero count shows that the other package's broadcast cleared nothing.
        assertNotEquals(0, service.getActiveNotifications().length);
        click(lock.clearNotificationButton);
        assertEquals(0, service.getActiveNotifications().length);
    }
}
