/*
 * Robolectric tests for the settings, exit dialog and theme screens. Each test gets a freshly
 * created SettingActivity from the field initializer. Results are read back from the
 * "sharepreference" file, or from the intents and services Robolectric records as started or
 * stopped.
 */
package com.ln.lockscreenslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ln.billing.IabResult;
import com.ln.billing.Purchase;
import com.ln.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with its own
     * activity.
     */
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    SharedPreferences prefs = settings.getSharedPreferences("sharepreference", 4);

    private String nextStarted() {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsWriteWhatTheLockScreenReadsAndRunTheService() {
        // lockscreen defaults to off, so the first click turns it on and starts MyService, and the
        // second turns it off and stops it.
        settings.findViewById(R.id.lockscreen).performClick();
        assertTrue(prefs.getBoolean("lockscreen", false));
        assertEquals(MyService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
        settings.findViewById(R.id.lockscreen).performClick();
        assertEquals(MyService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());

        // These three default to on, so one click each stores false.
        settings.findViewById(R.id.timeformat).performClick();
        settings.findViewById(R.id.locksound).performClick();
        settings.findViewById(R.id.lockvibration).performClick();
        assertFalse(prefs.getBoolean("timeformat", true));
        assertFalse(prefs.getBoolean("locksound", true));
        assertFalse(prefs.getBoolean("lockvibration", true));
        ((EditText) settings.findViewById(R.id.unlocktips)).setText("Swipe me");
        assertEquals("Swipe me", prefs.getString("unlocktips", null));

        // notification defaults to off; switching it on also opens the system's notification
        // access screen.
        settings.findViewById(R.id.notification).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(settings).getNextStartedActivity().getAction());

        settings.findViewById(R.id.theme).performClick();
        assertEquals(ThemeActivity.class.getName(), nextStarted());
    }

    @Test
    public void unpaidRemoveAdsKeepsTheAds() {
        settings.findViewById(R.id.removeAds).performClick();
        assertFalse(prefs.getBoolean("buyads", false));
    }

    /**
     * Back shows the exit dialog instead of finishing; this returns the newest dialog after
     * checking that it is showing.
     */
    private Dialog exitDialog() {
        settings.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitDialogCancelClosesOnlyTheDialog() {
        Dialog dialog = exitDialog();
        dialog.findViewById(R.id.btCancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void exitDialogExitFinishesAndRateOpensTheStorePage() {
        Dialog dialog = exitDialog();
        dialog.findViewById(R.id.btRate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("id=com.ln.lockscreenslider", store.getData().getQuery());
        dialog.findViewById(R.id.btExit).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Has the pager's adapter build the page for position inside a throwaway container, so a page
     * can be checked without scrolling the pager.
     */
    private View themePage(ThemeActivity themes, int position) {
        return (View) themes.viewPager.getAdapter().instantiateItem(new FrameLayout(themes), position);
    }

    @Test
    public void applyWritesTheChosenBackground() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        themePage(themes, 3).findViewById(R.id.apply).performClick();
        assertEquals(ThemeData.backgrounds[3], prefs.getInt("background", 0));
        assertEquals(R.drawable.a4, prefs.getInt("background", 0));
    }

    @Test
    public void themesAfterTheEleventhStayLockedUntilBought() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertTrue(ThemeData.imageUris.length > 11);
        assertEquals(View.VISIBLE, themePage(themes, 10).findViewById(R.id.apply).getVisibility());
        View locked = themePage(themes, 11);
        assertEquals(View.GONE, locked.findViewById(R.id.apply).getVisibility());

        locked.findViewById(R.id.buyTheme).performClick();
        assertFalse(prefs.getBoolean("buytheme", false));
        assertEquals(View.GONE, themePage(themes, 11).findViewById(R.id.apply).getVisibility());

        // Calls the listener directly, as the billing flow does on a completed purchase, with
        // response 0 and the theme SKU.
        themes.paymentListener.onPurchaseFinished(new IabResult(0, "OK"), new Purchase("addmoretheme"));
        assertTrue(prefs.getBoolean("buytheme", false));
        assertEquals(View.VISIBLE, themePage(themes, 11).findViewById(R.id.apply).getVisibility());
    }
}
