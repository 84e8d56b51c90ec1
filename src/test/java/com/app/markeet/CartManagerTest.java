/*
 * Drives the cart's quantity dialog on a real main screen and checks what the cart keeps
 * afterwards. Dialog rows live in llContent and are reached by index through quantity and click,
 * so row order matters to every test. Saved amounts are read straight from CartManager, then read
 * again after reload runs through reflection to stand in for a fresh process. A listener collects
 * every change it hears, to check that each set and remove call reaches it, even a remove that
 * finds nothing.
 */
package com.app.markeet;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.markeet.manager.CartManager;
import com.app.markeet.model.PriceUnit;
import com.app.markeet.model.Product;
import com.app.markeet.utils.Reflex;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The quantity dialog and the cart it fills. */
public class CartManagerTest extends AppTest {

    /** Reads the cart back from its preferences, as a new process does. */
    static void restart() throws Exception {
        // reload is private, so it is looked up by name and opened with setAccessible before it is
        // called on the shared instance.
        Method reload = CartManager.class.getDeclaredMethod("reload");
        reload.setAccessible(true);
        reload.invoke(CartManager.get());
    }

    /**
     * Four units, the last priced 0; the dialog test expects only three rows for this product.
     */
    static Product apple() {
        return Reflex.inflate("{\"id\":101,\"name\":\"Red Apple\",\"priceConfig\":[{\"unit\":\"kg\",\"price\":12.9},"
                + "{\"unit\":\"g\",\"price\":0.013},{\"unit\":\"pcs\",\"price\":1.5},{\"unit\":\"box\",\"price\":0}]}", Product.class);
    }

    /**
     * row is the child index inside llContent; for apple() the assertions below map 0 to kg, 1 to
     * g and 2 to pcs.
     */
    static EditText quantity(Dialog dialog, int row) {
        return ((LinearLayout) dialog.findViewById(R.id.llContent)).getChildAt(row).findViewById(R.id.etQuantity);
    }

    static void click(Dialog dialog, int row, int button) {
        ((LinearLayout) dialog.findViewById(R.id.llContent)).getChildAt(row).findViewById(button).performClick();
    }

    @Test
    public void quantityDialogStepsSavesAndRemoves() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        CartManager.get().showQuantityDialog(activity, apple());
        Dialog dialog = latestDialog();
        assertEquals(3, ((LinearLayout) dialog.findViewById(R.id.llContent)).getChildCount());
        click(dialog, 0, R.id.btnAdd);
        click(dialog, 0, R.id.btnAdd);
        click(dialog, 0, R.id.btnMinus);
        // Each press on kg moves by half a kilo: add, add, minus goes 0.50, 1.00, 0.50.
        assertEquals("0.50", quantity(dialog, 0).getText().toString());
        click(dialog, 1, R.id.btnAdd);
        assertEquals("100", quantity(dialog, 1).getText().toString());
        click(dialog, 2, R.id.btnAdd);
        click(dialog, 2, R.id.btnMinus);
        // Back at zero, the pcs field shows empty text rather than 0.
        assertEquals("", quantity(dialog, 2).getText().toString());
        quantity(dialog, 2).setText("3");
        dialog.findViewById(R.id.btnSave).performClick();

        Product saved = CartManager.get().getProduct(101);
        // Kilo amounts are kept in grams: 0.50 kg saves as 500.
        assertEquals(500, saved.getPriceConfig().get(0).getAmount(), 0);
        assertEquals(100, saved.getPriceConfig().get(1).getAmount(), 0);
        assertEquals(3, saved.getPriceConfig().get(2).getAmount(), 0);
        restart();
        assertEquals(500, CartManager.get().getProduct(101).getPriceConfig().get(0).getAmount(), 0);

        CartManager.get().showQuantityDialog(activity, apple());
        assertEquals("0.50", quantity(latestDialog(), 0).getText().toString());
        click(latestDialog(), 0, R.id.btnMinus);
        latestDialog().findViewById(R.id.btnSave).performClick();
        // Stepping down to zero keeps the product in the cart with amount 0; only the Remove
        // button drops it, as the next lines show.
        assertEquals(0, CartManager.get().getProduct(101).getPriceConfig().get(0).getAmount(), 0);
        CartManager.get().showQuantityDialog(activity, apple());
        latestDialog().findViewById(R.id.btnRemove).performClick();
        assertNull(CartManager.get().getProduct(101));
    }

    @Test
    public void kgFieldTakesADigitBeforeThePointAndAtMostThreeDecimals() {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        CartManager.get().showQuantityDialog(activity, apple());
        EditText kg = quantity(latestDialog(), 0);
        // A point with no digit before it is refused, so the field stays empty.
        kg.getText().append(".");
        assertEquals("", kg.getText().toString());
        kg.setText("1.234");
        // A fourth decimal is refused, so 1.234 stays and saves as 1234 grams.
        kg.getText().append("5");
        assertEquals("1.234", kg.getText().toString());
        latestDialog().findViewById(R.id.btnSave).performClick();
        assertEquals(1234, CartManager.get().getProduct(101).getPriceConfig().get(0).getAmount(), 0);
    }

    @Test
    public void setKeepsTheCartsEntryAndRemoveOfAbsentIdChangesNothingAndListenersHear() {
        List<Integer> changed = new ArrayList<>();
        CartManager.Listener listener = item -> changed.add(item == null ? null : item.getId());
        CartManager.get().addListener(listener);
        Product first = apple();
        first.getPriceConfig().get(2).setAmount(2);
        CartManager.get().set(first);
        CartManager.get().set(apple());
        CartManager.get().remove(999);
        assertEquals(1, CartManager.getList().size());
        // Identity check: setting a second product with the same id leaves the first instance, and
        // its pcs amount of 2, in the list.
        assertTrue(CartManager.getList().get(0) == first);
        PriceUnit pcs = CartManager.getList().get(0).getPriceConfig().get(2);
        assertEquals(2, pcs.getAmount(), 0);
        CartManager.get().removeListener(listener);
        // Both set calls report id 101, and removing the absent id 999 still reaches the listener,
        // with null.
        assertEquals(Arrays.asList(101, 101, null), changed);
    }
}
