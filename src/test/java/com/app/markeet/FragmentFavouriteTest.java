/*
 * Runs the favourites page, the first fragment of the main screen, over wishlist rows written
 * straight into the local database. The tests wait on the looper with until and idle because the
 * page fills its list and loads products in the background, and deleted rows animate before they
 * leave the list.
 */
package com.app.markeet;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.model.Wishlist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The favourites page. */
public class FragmentFavouriteTest extends AppTest {

    @Test
    public void wishlistCountsEditsDeletesAndOpensQuantityDialog() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The last argument orders the list: the entry saved with 2, Spinach, is expected at the
        // top.
        db.saveWishlist(new Wishlist(101, "Red Apple", null, null, "red_apple.png", 0L));
        db.saveWishlist(new Wishlist(201, "Carrot", null, null, "carrot.png", 1L));
        db.saveWishlist(new Wishlist(202, "Spinach", null, null, "spinach.png", 2L));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View page = main.mFragmentList.get(0).getView();
        TextView title = page.findViewById(R.id.tvToolbarTitle);
        until(() -> title.getText().toString().equals("Favourites(3)"));
        RecyclerView list = page.findViewById(R.id.RecyclerView);
        idle(100);
        assertEquals("Spinach", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Row 1 is Carrot; tapping it loads the product and opens the quantity dialog, so the wait
        // is for a dialog that has llContent, not the progress dialog shown before it.
        list.getChildAt(1).performClick();
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.llContent) != null);
        assertEquals(1, ((LinearLayout) latestDialog().findViewById(R.id.llContent)).getChildCount());
        latestDialog().dismiss();

        // The toolbar action switches the rows into edit mode with a visible delete control.
        page.findViewById(R.id.btnToolbarAction).performClick();
        idle(100);
        View delete = list.getChildAt(0).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertNull(db.getWishlist(202));
        assertEquals("Spinach removed from favourites", ShadowToast.getTextOfLatestToast());
        // The wait lets the removal animation finish so Carrot is row 0 when it is deleted.
        idle(1000);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertNull(db.getWishlist(201));
        idle(1000);
        // Only Red Apple remains, still in edit mode, so its DELETE label is among the visible
        // texts.
        assertEquals(Arrays.asList("Red Apple", "DELETE"), texts(list));
    }

    @Test
    public void leavingBeforeTheProductArrives() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).saveWishlist(new Wishlist(101, "Red Apple", null, null, "red_apple.png", 0L));
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        RecyclerView list = controller.get().mFragmentList.get(0).getView().findViewById(R.id.RecyclerView);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Dialog progress = latestDialog();
        // The screen is destroyed while the product request is still out; the progress dialog must
        // still close, and the looper runs on so the late answer arrives without a crash.
        controller.pause().stop().destroy();
        until(() -> !progress.isShowing());
        idle(100);
    }

    @Test
    public void emptyWishlistShowsEmptyState() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View page = main.mFragmentList.get(0).getView();
        until(() -> page.findViewById(R.id.vInfoRoot).getVisibility() == View.VISIBLE);
        assertTrue(texts(page).contains(main.getString(R.string.msg_nothing_here)));
    }
}
