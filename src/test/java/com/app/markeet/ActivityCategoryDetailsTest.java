/*
 * Opens the category screen for a Category built in the test (id 2, "Vegetables") and passed as
 * the "key.EXTRA_OBJECT" extra. It then checks the title, the product texts from the server, the
 * wish toggle as stored through DatabaseHandler, and the dialog that a product tap opens.
 */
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

/** A category's products, the quantity dialog and the favourite toggle. */
public class ActivityCategoryDetailsTest extends AppTest {

    @Test
    public void productsListedTappedAndFavourited() {
        Category vegetables = new Category();
        vegetables.id = 2L;
        vegetables.name = "Vegetables";
        Intent intent = new Intent().putExtra("key.EXTRA_OBJECT", vegetables);
        ActivityCategoryDetails screen = Robolectric.buildActivity(ActivityCategoryDetails.class, intent).setup().get();
        assertEquals("Vegetables", screen.getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> texts(list).contains("Spinach"));
        // Both per-kg prices appear together in one text of the list.
        assertTrue(texts(list).contains("RM 4.80/kg, RM 6.00/kg"));

        DatabaseHandler db = new DatabaseHandler(screen);
        // The test takes the first row to be the carrot, product id 201.
        View carrot = list.getChildAt(0);
        carrot.findViewById(R.id.wish).performClick();
        assertEquals("Carrot", db.getWishlist(201).getName());
        assertTrue(carrot.findViewById(R.id.wish).isSelected());
        // A second tap removes the wishlist entry, so the toggle is checked in both directions.
        carrot.findViewById(R.id.wish).performClick();
        assertNull(db.getWishlist(201));
        assertFalse(carrot.findViewById(R.id.wish).isSelected());

        // A tap on the row itself, not on the wish view, opens the dialog that holds btnSave.
        carrot.performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Carrot"));
        assertNotNull(latestDialog().findViewById(R.id.btnSave));
    }
}
