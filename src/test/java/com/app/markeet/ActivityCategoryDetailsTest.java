package com.app.markeet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 6: a category's products, the quantity dialog and the favourite toggle. */
public class ActivityCategoryDetailsTest extends AppTest {

    @Test
    public void productsListedTappedAndFavourited() {
        Category fruits = new Category();
        fruits.id = 1L;
        fruits.name = "Fruits";
        Intent intent = new Intent().putExtra("key.EXTRA_OBJECT", fruits);
        ActivityCategoryDetails screen = Robolectric.buildActivity(ActivityCategoryDetails.class, intent).setup().get();
        assertEquals("Fruits", screen.getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> texts(list).contains("Banana"));
        assertTrue(texts(list).contains("RM 1.50/pcs, RM 12.90/kg"));

        DatabaseHandler db = new DatabaseHandler(screen);
        View apple = list.getChildAt(0);
        apple.findViewById(R.id.wish).performClick();
        assertEquals("Red Apple", db.getWishlist(101).getName());
        assertTrue(apple.findViewById(R.id.wish).isSelected());
        apple.findViewById(R.id.wish).performClick();
        assertNull(db.getWishlist(101));
        assertFalse(apple.findViewById(R.id.wish).isSelected());

        apple.performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Red Apple"));
        assertNotNull(latestDialog().findViewById(R.id.btnSave));
    }
}
