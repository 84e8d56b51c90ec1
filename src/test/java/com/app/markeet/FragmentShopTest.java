package com.app.markeet;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.markeet.data.SharedPref;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page's categories, featured news and badges. */
public class FragmentShopTest extends AppTest {

    ActivityController<ActivityMain> controller;
    ActivityMain main;
    View shop;

    void openShop() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
        shop = main.mFragmentList.get(1).getView();
    }

    /** Leaves the main screen for another and comes back. */
    void leaveAndReturn() {
        // Takes the activity through the full pause to resume cycle, as leaving for another screen
        // and coming back does.
        controller.pause().stop().restart().start().resume();
    }

    @Test
    public void categoriesFromServerOpenTheirProducts() {
        openShop();
        RecyclerView grid = shop.findViewById(R.id.recyclerView);
        until(() -> texts(grid).contains("Vegetables"));
        assertTrue(texts(grid).containsAll(java.util.Arrays.asList("Fruits", "Vegetables", "Groceries")));
        // Cell 1 is Vegetables; its Category travels to the details screen under key.EXTRA_OBJECT.
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategoryDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("Vegetables", ((Category) started.getSerializableExtra("key.EXTRA_OBJECT")).name);
    }

    @Test
    public void newsPagerWrapsAndOpensTheItem() {
        openShop();
        ViewPager pager = shop.findViewById(R.id.pager);
        TextView title = shop.findViewById(R.id.featured_news_title);
        until(() -> pager.getAdapter() != null);
        assertEquals("Weekend fruit sale", title.getText().toString());
        // One dot per news item, three in all.
        assertEquals(3, ((LinearLayout) shop.findViewById(R.id.layout_dots)).getChildCount());
        shop.findViewById(R.id.bt_previous).performClick();
        // Previous on the first item wraps to the last, index 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("New: local spinach", title.getText().toString());
        shop.findViewById(R.id.bt_next).performClick();
        // Next on the last item wraps back to 0; one more next reaches item 1, whose page is
        // tapped.
        assertEquals(0, pager.getCurrentItem());
        shop.findViewById(R.id.bt_next).performClick();
        idle(100);
        pager.getChildAt(pager.getCurrentItem()).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNewsInfoDetails.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cartBadgeCountsAndOpensCheckoutOrSaysEmpty() {
        openShop();
        TextView count = shop.findViewById(R.id.tvCartCount);
        assertEquals(View.GONE, count.getVisibility());
        shop.findViewById(R.id.fab).performClick();
        // With an empty cart, the button only shows a toast and starts nothing.
        assertEquals(main.getString(R.string.cart_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A hundred products go in the cart; the badge caps its text at 99+.
        for (int id = 1; id <= 100; id++) CartManager.get().set(product(id, "pcs", 1));
        leaveAndReturn();
        assertEquals("99+", count.getText().toString());
        shop.findViewById(R.id.fab).performClick();
        assertEquals(ActivityCheckout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bellShowsDotOnceAfterPushAndOpensNotifications() {
        openShop();
        View dot = shop.findViewById(R.id.tvNotificationCount);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        SharedPref.get().edit().putBoolean("Notification.Receive", true).apply();
        leaveAndReturn();
        // The push flag lights the dot on the next return only; the return after that clears it.
        assertEquals(View.VISIBLE, dot.getVisibility());
        leaveAndReturn();
        assertEquals(View.INVISIBLE, dot.getVisibility());
        shop.findViewById(R.id.rlNotification).performClick();
        assertEquals(ActivityNotification.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
