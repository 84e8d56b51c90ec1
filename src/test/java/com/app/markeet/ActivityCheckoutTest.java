/*
 * Drives ActivityCheckout from a cart holding product 101, from the server's estimate to a placed
 * order. open() fills the cart, builds the screen and waits until the checkout button carries a
 * tag, which checksRunInOrder shows to be the PriceEstimation. fill() types the name, contact and
 * address. The tests cover submitting, editing a line's quantity, the order of the checkout checks
 * and filling the address from a picked place.
 */
package com.app.markeet;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.markeet.connection.API;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.PriceEstimation;
import com.app.markeet.utils.Permissions;
import com.app.markeet.utils.Reflex;
import com.google.android.gms.location.places.ui.PlacePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout from the server's estimate to the placed order. */
public class ActivityCheckoutTest extends AppTest {

    /**
     * Set by open(), which each test calls before using these fields or fill().
     */
    ActivityCheckout checkout;
    View button;

    void open() {
        CartManager.get().set(product(101, "kg", 1000));
        checkout = Robolectric.buildActivity(ActivityCheckout.class).setup().get();
        button = checkout.findViewById(R.id.btnCheckout);
        // A button without a tag means no estimate yet, so each test starts only after one has
        // arrived.
        until(() -> button.getTag() != null);
    }

    void fill(String name, String contact, String address) {
        ((EditText) checkout.findViewById(R.id.etName)).setText(name);
        ((EditText) checkout.findViewById(R.id.etContact)).setText(contact);
        ((EditText) checkout.findViewById(R.id.etAddress)).setText(address);
    }

    @Test
    public void estimateThenSubmitOrderAndEmptyCart() throws Exception {
        login();
        open();
        // One unit of product 101 totals RM 12.90 in the server's estimate.
        assertEquals("RM 12.90", ((TextView) checkout.findViewById(R.id.price_total)).getText().toString());
        RecyclerView list = checkout.findViewById(R.id.RecyclerView);
        assertTrue(texts(list).contains("Red Apple"));
        assertEquals(View.GONE, checkout.findViewById(R.id.cvSelectOnMap).getVisibility());

        fill("Ali", "0123456789", "Jalan Ampang, Kuala Lumpur");
        button.performClick();
        // Valid fields lead to an AlertDialog, and its positive button places the order.
        until(() -> latestDialog() instanceof AlertDialog);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // A placed order empties the cart, returns RESULT_OK and appears first in the server's
        // history as WAITING APPROVAL.
        assertTrue(CartManager.getList().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertEquals("WAITING APPROVAL", API.create().getHistory().execute().body().getData().get(0).getStatus());
    }

    @Test
    public void tappingLineEditsQuantityAndEstimatesAgain() {
        open();
        RecyclerView list = checkout.findViewById(R.id.RecyclerView);
        idle(100);
        list.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        EditText kg = dialog.findViewById(R.id.etQuantity);
        kg.setText("2");
        // Quantity 2 doubles the line, so after the new estimate the total is 2 × RM 12.90 = RM
        // 25.80.
        dialog.findViewById(R.id.btnSave).performClick();
        until(() -> "RM 25.80".equals(((TextView) checkout.findViewById(R.id.price_total)).getText().toString()));
    }

    /**
     * Each click stops at the first unmet check, so the order of the messages shows the order of
     * the checks: login, name, contact, typed address, selected address, then the estimate.
     */
    @Test
    public void checksRunInOrder() throws Exception {
        open();
        fill("Al", "0123456789", "Jalan Ampang");
        button.performClick();
        // Without a login, the click opens the login dialog before any field is checked.
        assertNotNull(latestDialog().findViewById(R.id.etLogin));

        login();
        button.performClick();
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        // "Al" is refused where "Ali" passes, and "01234567" is refused where "0123456789" passes.
        fill("Ali", "01234567", "Jalan Ampang");
        button.performClick();
        assertEquals("Please enter a valid contact", ShadowToast.getTextOfLatestToast());
        fill("Ali", "0123456789", "");
        button.performClick();
        assertEquals("Please enter a valid full address", ShadowToast.getTextOfLatestToast());
        // With llAddress gone, the check asks for a selected place instead of the typed address.
        checkout.findViewById(R.id.llAddress).setVisibility(View.GONE);
        button.performClick();
        assertEquals("Please select address", ShadowToast.getTextOfLatestToast());

        // An estimate with expiredAt 1 and no products makes the click fetch a new estimate, which
        // shows up as a different non-null tag.
        PriceEstimation expired = Reflex.inflate("{\"sign\":\"s\",\"expiredAt\":1,\"products\":[]}", PriceEstimation.class);
        button.setTag(expired);
        button.performClick();
        until(() -> button.getTag() != expired && button.getTag() != null);

        // With no estimate at all, the click ends in the "Opps..." dialog.
        button.setTag(null);
        button.performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Opps..."));
    }

    @Test
    public void pickedPlaceFillsNameAddressAndLatLng() throws Exception {
        open();
        // mGeocoder is private, so reflection is used to reach it and feed Robolectric's shadow
        // one address.
        Field field = ActivityCheckout.class.getDeclaredField("mGeocoder");
        field.setAccessible(true);
        Address address = new Address(Locale.getDefault());
        address.setLatitude(3.139003);
        address.setLongitude(101.686855);
        shadowOf((Geocoder) field.get(checkout)).setFromLocation(Collections.singletonList(address));
        Intent data = new Intent()
                .putExtra(PlacePicker.EXTRA_ID, "p1")
                .putExtra(PlacePicker.EXTRA_NAME, "KLCC")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "Jalan Ampang, Kuala Lumpur")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 3.1)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, 101.6);
        // The location permission is granted first, so the map tap starts the picker, which
        // getNextStartedActivity then returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.LOCATION);
        checkout.findViewById(R.id.llAddress).setVisibility(View.GONE);
        checkout.findViewById(R.id.cvSelectOnMap).performClick();
        shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivity(), Activity.RESULT_OK, data);
        assertEquals("KLCC", ((EditText) checkout.findViewById(R.id.etPlaceName)).getText().toString());
        // The picked address locks etAddress and shows llAddress again.
        assertFalse(checkout.findViewById(R.id.etAddress).isEnabled());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.llAddress).getVisibility());
        // The latlng comes from the geocoder's 3.139003,101.686855, not from the picker's
        // 3.1,101.6.
        assertEquals("3.139003,101.686855", checkout.mDeliveryPlace.getLatlng());
    }
}
