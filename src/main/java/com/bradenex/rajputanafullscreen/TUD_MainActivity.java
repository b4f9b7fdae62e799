/*
 * Creates the pager, builds its adapter and stores it in the static TUD_Utills.tabPagerAdapter
 * before attaching it, so other code reaches the same adapter. The tabs array sets both the page
 * count and the titles.
 */
package com.bradenex.rajputanafullscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Main screen: two tabs in a ViewPager, the bundled status videos and the device's video folders.
 */
public class TUD_MainActivity extends FragmentActivity {
    String[] tabs = {"Status Videos", "Video Folders"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tud_activity_main);
        ViewPager pager = findViewById(R.id.pager);
        TUD_Utills.tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(TUD_Utills.tabPagerAdapter);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the status list, and every other position, here only 1, gives the
            // folders page.
            return position == 0 ? new TUD_Vid_Status_Fragment() : new TUD_Vdo_Folder_Fragment();
        }

        @Override
        public int getCount() {
            // Adding a title adds a page, and getItem sends any new position to the folders
            // fragment.
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }
}
