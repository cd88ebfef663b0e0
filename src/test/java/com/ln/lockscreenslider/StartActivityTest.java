/*
 * Checks StartActivity's intro pager page by page: the first page shows the first intro_pages
 * string, and back does not close the activity. Next advances exactly one page, and only the last
 * page's next button starts SettingActivity and finishes.
 */
package com.ln.lockscreenslider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private void clickNext(StartActivity activity, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the page fragment by position. That fragment must already exist, or getView()
        // fails on null.
        activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page)
                .getView().findViewById(R.id.next).performClick();
        // Runs the tasks posted to the main looper, so the page change or activity start has
        // happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void introPagesMoveOnAndTheLastOpensSettings() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[] pages = activity.getResources().getStringArray(R.array.intro_pages);
        TextView text = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")
                .getView().findViewById(R.id.text);
        assertEquals(pages[0], text.getText().toString());

        // On the first page, back must leave the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The loop stops one page short of the end. With 3 pages, clicks on pages 0 and 1 move to
        // 1 and 2.
        for (int page = 0; page < pages.length - 1; page++) {
            clickNext(activity, page);
            assertEquals(page + 1, activity.viewPager.getCurrentItem());
        }
        // The clicks on the earlier pages must not have started any activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        clickNext(activity, pages.length - 1);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
