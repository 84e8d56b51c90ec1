/*
 * Opens ActivityMain to check that the bottom navigation and the ViewPager track each other
 * (favourite is page 0, shop 1, history 2, and the screen opens on shop). It also checks that a
 * refresh.required broadcast reloads the history list with a newly placed order.
 */
package com.app.markeet;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.app.markeet.model.History;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's pages and the history reload on refresh.required. */
public class ActivityMainTest extends AppTest {

    @Test
    public void navigationSwitchesPagesAndOpensOnShop() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = main.findViewById(R.id.ViewPager);
        BottomNavigationView navigation = main.findViewById(R.id.BottomNavigationView);
        assertEquals(1, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.acFavourite);
        assertEquals(0, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.acHistory);
        assertEquals(2, pager.getCurrentItem());
        // Moving the pager checks the matching navigation item, the opposite direction to the
        // lines above.
        pager.setCurrentItem(1);
        assertTrue(navigation.getMenu().findItem(R.id.acShop).isChecked());
    }

    @Test
    public void refreshBroadcastReloadsHistory() throws Exception {
        login();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling first lets the initial history load finish before the order exists, so only the
        // broadcast can bring the order in.
        idle(500);
        History order = placeOrder();
        main.sendBroadcast(new Intent("refresh.required"));
        // The history page is the fragment at index 2.
        RecyclerView history = main.mFragmentList.get(2).getView().findViewById(R.id.RecyclerView);
        until(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        until(() -> texts(history).contains(order.getCode()));
    }
}
