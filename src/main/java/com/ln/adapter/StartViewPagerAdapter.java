/*
 * Pages an intro sequence whose texts come from the intro_pages string array, with one fragment
 * per string. getItem packs the page index, its text and whether it is the last page into the
 * fragment's arguments, and the fragment reads them back when it builds its view. Its button
 * either moves the hosting StartActivity to the next page or, on the last page, opens
 * SettingActivity and finishes the intro.
 */
package com.ln.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ln.lockscreenslider.R;
import com.ln.lockscreenslider.SettingActivity;
import com.ln.lockscreenslider.StartActivity;

public class StartViewPagerAdapter extends FragmentPagerAdapter {

    private String[] pages;

    public StartViewPagerAdapter(StartActivity activity, FragmentManager fm) {
        super(fm);
        pages = activity.getResources().getStringArray(R.array.intro_pages);
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("page", position);
        args.putString("text", pages[position]);
        args.putBoolean("last", position == pages.length - 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /**
     * Must be hosted by a StartActivity, since the click handler casts getActivity to it.
     */
    public static class PageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_start_page, container, false);
            final int page = getArguments().getInt("page");
            final boolean last = getArguments().getBoolean("last");
            ((TextView) view.findViewById(R.id.text)).setText(getArguments().getString("text"));
            Button next = (Button) view.findViewById(R.id.next);
            next.setText(last ? R.string.start : R.string.next);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivity activity = (StartActivity) getActivity();
                    // Finishing after starting the settings screen takes the intro off the back
                    // stack, so Back from settings does not return to it.
                    if (last) {
                        activity.startActivity(new Intent(activity, SettingActivity.class));
                        activity.finish();
                    } else {
                        activity.setCurrentPage(page + 1);
                    }
                }
            });
            return view;
        }
    }
}
