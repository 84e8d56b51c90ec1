/*
 * Shows a driver's tasks in two tabs, waiting and completed, each a FragmentDriverTask filled from
 * one server call. On resume it polls every three seconds until a Firebase push token exists, then
 * loads tasks. Swipe-to-refresh, each fragment's runnable and a "refresh.required" broadcast all
 * trigger the same getTask. The receiver is registered in onResume and unregistered in onPause, so
 * broadcasts refresh the list only while the screen is in the foreground.
 */
package com.app.markeet;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.app.markeet.connection.API;
import com.app.markeet.connection.Handler;
import com.app.markeet.fragment.FragmentDriverTask;
import com.app.markeet.model.DriverTasks;
import com.app.markeet.utils.Queue;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public class ActivityDriver extends BaseActivity {

    SwipeRefreshLayout vSwipRefreshLayout;
    ViewPager vViewPager;
    TabLayout vTabLayout;
    /**
     * Index 0 holds task type 0 (waiting) and index 1 type 1 (completed); the pager titles and
     * getTask depend on this order.
     */
    List<FragmentDriverTask> mFragmentList;
    ProgressDialog pbLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_main);

        // init var
        vTabLayout = findViewById(R.id.TabLayout);
        vViewPager = findViewById(R.id.ViewPager);
        vSwipRefreshLayout = findViewById(R.id.SwipRefreshLayout);

        mFragmentList = new ArrayList<>();
        mFragmentList.add(new FragmentDriverTask().setTaskType(0));
        mFragmentList.add(new FragmentDriverTask().setTaskType(1));
        mFragmentList.get(0).setRunnable(this::getTask);
        mFragmentList.get(1).setRunnable(this::getTask);

        pbLoading = new ProgressDialog(this);
        pbLoading.setIndeterminate(true);
        pbLoading.setMessage("Loading...");
        pbLoading.setCanceledOnTouchOutside(false);
        pbLoading.setCancelable(false);

        // init UI
        vViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        vTabLayout.setupWithViewPager(vViewPager, true);
        vSwipRefreshLayout.setOnRefreshListener(this::getTask);

    }



    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkToken();
        // Paired with the unregister in onPause.
        registerReceiver(mBroadcastReceiver, new IntentFilter("refresh.required"));
    }

    void checkToken() {
        // start getting driver's task after push notification token is available
        if (FirebaseInstanceId.getInstance().getToken() == null) {
            pbLoading.show();
            // Reschedules itself every 3000 ms while no token exists, keeping the loading dialog
            // up until getTask's reply dismisses it.
            Queue.delay(this::checkToken, 3000L);
        } else {
            getTask();
        }
    }

    void getTask() {
        // prepare load task
        pbLoading.show();
        // The swipe indicator is stopped right away; the progress dialog shows loading instead.
        vSwipRefreshLayout.setRefreshing(false);

        // load task from server
        API.create().getDriverTasks().enqueue((Handler<DriverTasks>) tasks -> {
            if (pbLoading.isShowing()) pbLoading.dismiss();

            // waiting tasks
            Collections.reverse(tasks.getWaiting());
            // The waiting list is reversed in place, so this tab shows it in the opposite order to
            // the server's response.
            mFragmentList.get(0).setList(tasks.getWaiting());

            // completed tasks
            mFragmentList.get(1).setList(tasks.getCompleted());
        });
    }


    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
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
            // Every position other than 0 is titled COMPLETED.
            return position == 0 ? "WAITING" : "COMPLETED";
        }
    }

    /**
     * Created with the activity, so it already exists when onResume first registers it.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh.required".equals(intent.getAction())) {
                getTask();
            }
        }
    };
}
