/*
 * Hosts the main screen: three fragments (favourites, shop, history) in a swipeable pager that
 * stays in step with a bottom navigation bar, and it opens on the shop page. The shared
 * mFragmentList backs the pager adapter. It also drives the manual lifecycle forwarding in
 * onStart, onPause and onActivityResult. While the activity is resumed, a broadcast with action
 * "refresh.required" makes the history fragment reload its data. The receiver is registered in
 * onResume and unregistered in onPause, so those two calls must stay paired.
 */
package com.app.markeet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.fragment.FragmentFavourite;
import com.app.markeet.fragment.FragmentHistory;
import com.app.markeet.fragment.FragmentShop;
import com.app.markeet.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends BaseActivity {

    ViewPagerAdapter mViewPagerAdapter;
    ViewPager vViewPager;
    List<Fragment> mFragmentList;
    BottomNavigationView vBottomNavigation;
    DatabaseHandler db;

    /**
     * Reacts only to the refresh action, and only for FragmentHistory entries. Any exception
     * thrown while reloading is printed and swallowed.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && "refresh.required".equals(intent.getAction())) {
                    for (Fragment fragment: mFragmentList ) {
                        if((fragment instanceof FragmentHistory)) {
                            ((FragmentHistory)fragment).getHistory();
                        }
                    }
                }} catch (Exception ex){ex.printStackTrace();}
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        vViewPager = findViewById(R.id.ViewPager);
        vBottomNavigation = findViewById(R.id.BottomNavigationView);
        // List order fixes the page indices: 0 favourites, 1 shop, 2 history. Both the navigation
        // listener and onPageSelected rely on this order.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new FragmentFavourite());
        mFragmentList.add(new FragmentShop());
        mFragmentList.add(new FragmentHistory());

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A limit of 5 is larger than the three pages, so no page is dropped when it is scrolled
        // out of view.
        vViewPager.setOffscreenPageLimit(5);
        vViewPager.setAdapter(mViewPagerAdapter);
        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Assumes the menu items are in the same order as mFragmentList, so swiping to
                // page 2 checks the third menu item.
                vBottomNavigation.getMenu().getItem(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Any item other than favourites or shop falls through to page 2. Returning true marks the
        // tapped item as selected.
        vBottomNavigation.setOnNavigationItemSelectedListener(item -> {
            if(item.getItemId() == R.id.acFavourite) {
                vViewPager.setCurrentItem(0, true);
            } else {
                if (item.getItemId() == R.id.acShop) {
                    vViewPager.setCurrentItem(1, true);
                } else {
                    vViewPager.setCurrentItem(2, true);
                }
            }
            return true;
        });

        db = new DatabaseHandler(this);

        // Set after the adapter is attached, so the screen opens on the shop page instead of page
        // 0.
        vViewPager.setCurrentItem(1);

        Tools.setSystemBarColor(this, "#777777");
    }

    /**
     * Serves pages straight from mFragmentList, so the page count and order follow that list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each fragment's onStart is invoked by hand right after the activity's own onStart.
        for (Fragment f: mFragmentList) {
            f.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Matches the registration in onResume. Unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        unregisterReceiver(mReceiver);

        for (Fragment f: mFragmentList) {
            f.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so history refreshes are only received while this activity
        // is in the foreground.
        registerReceiver(mReceiver, new IntentFilter("refresh.required"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to each fragment, so each fragment has to check requestCode itself.
        for (Fragment f: mFragmentList) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
