/*
 * Builds the app's single screen, a ViewPager whose adapter creates one tab fragment per position
 * and labels each page from the string resources in TITLES.
 */
package com.cytelio.allprotectiondua;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Launcher activity. It shows the four tabs in a ViewPager, with their titles in the
 * PagerTabStrip. Only the tab on screen is resumed, so leaving a tab pauses its player.
 */
public class MainActivity extends FragmentActivity {

    /**
     * The order here sets both the tab count and each position's title, because getCount and
     * getPageTitle read this array. A new tab needs an entry here and a case in getItem.
     */
    private static final int[] TITLES =
            {R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages the pager keeps off screen stay at
        // most started. Their onResume and onPause therefore follow which page is visible.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new FragmentTab1();
                    case 1: return new FragmentTab2();
                    case 2: return new FragmentTab3();
                    // Every position from 3 up lands here. Since the pager asks only for positions
                    // below getCount, this gives the fourth tab.
                    default: return new FragmentTab4();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
    }
}
