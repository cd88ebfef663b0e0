/*
 * Hosts a start-up ViewPager whose pages come from StartViewPagerAdapter. Back presses are
 * ignored, and setCurrentPage lets the pages move the pager.
 */
package com.ln.lockscreenslider;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ln.adapter.StartViewPagerAdapter;

public class StartActivity extends AppCompatActivity {

    ViewPager viewPager;
    StartViewPagerAdapter pagerAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new StartViewPagerAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The empty body swallows the back key, so this screen cannot be left with it.
     */
    @Override
    public void onBackPressed() {
    }
    
    public void setCurrentPage(int page){
        viewPager.setCurrentItem(page);
    }
}
