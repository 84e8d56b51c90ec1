/*
 * Shows the cart as priced by the server, collects contact and delivery details, and submits the
 * order. A price estimation is requested on create, and estimate stores the reply as the checkout
 * button's tag; checkout reads that tag back, so a tap before any reply reaches the retry dialog.
 * Checkout also needs a stored token and a signed, unexpired estimation; otherwise it starts a
 * login or a new estimate, and both end in estimate(null). The delivery place comes from saved
 * preferences or from the place picker result, and mDeliveryPlace is shared by onActivityResult
 * and checkout.
 */
package com.app.markeet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.markeet.adapter.AdapterShoppingCart;
import com.app.markeet.connection.API;
import com.app.markeet.connection.Handler;
import com.app.markeet.data.SharedPref;
import com.app.markeet.holder.Dialog;
import com.app.markeet.manager.AppManager;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.Contact;
import com.app.markeet.model.Customer;
import com.app.markeet.model.DeliveryPlace;
import com.app.markeet.model.History;
import com.app.markeet.model.PriceEstimation;
import com.app.markeet.model.Product;
import com.app.markeet.utils.Permissions;
import com.app.markeet.utils.Tools;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.crash.FirebaseCrash;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActivityCheckout extends BaseActivity implements View.OnClickListener {

    private Geocoder mGeocoder;
    /**
     * Delivery place being built for the order: the saved place from onCreate, or a fresh one from
     * onActivityResult; checkout creates one if it is still null and overwrites its text fields
     * from the form.
     */
    DeliveryPlace mDeliveryPlace;
    private SimpleDateFormat sdfDateTime;
    private ProgressDialog pbLoading;

    private TextView tvSelectOnMap, tvTotalPrice;
    private EditText etName, etContact, etComment, etPlaceName, etNoUnitBlock, etAddress;
    private RecyclerView rvList;
    private View mRootView;
    private Button btnCheckout;
    private LinearLayout llAddress;
    private CardView cvSelectOnMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setSystemBarColor(this, "#777777");
        setContentView(R.layout.activity_shopping_cart);
        mRootView = findViewById(android.R.id.content);

        // init var
        rvList = findViewById(R.id.RecyclerView);
        tvTotalPrice = findViewById(R.id.price_total);
        tvSelectOnMap = findViewById(R.id.tvSelectOnMap);
        btnCheckout = findViewById(R.id.btnCheckout);
        llAddress = findViewById(R.id.llAddress);
        etName = findViewById(R.id.etName);
        etContact = findViewById(R.id.etContact);
        etComment = findViewById(R.id.etComment);
        etPlaceName = findViewById(R.id.etPlaceName);
        etNoUnitBlock = findViewById(R.id.etNoUnitBlock);
        etAddress = findViewById(R.id.etAddress);
        cvSelectOnMap = findViewById(R.id.cvSelectOnMap);

        // init value
        sdfDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        pbLoading = new ProgressDialog(this);
        pbLoading.setCancelable(false);
        pbLoading.setMessage("Loading...");
        pbLoading.setIndeterminate(true);
        pbLoading.setCanceledOnTouchOutside(false);

        // init UI
        rvList.setLayoutManager(new LinearLayoutManager(this));
        btnCheckout.setOnClickListener(this::checkout);
        cvSelectOnMap.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        // The button tag stays null until this request is answered, so a checkout tap in the
        // meantime shows the retry dialog.
        estimate(null);

        mGeocoder = new Geocoder(this, Locale.getDefault());


        // try get phone number from authentication
        try {
            // Any link in this chain may be null when no customer is stored; the resulting
            // exception is swallowed and the contact field is simply left empty.
            String phoneNumber = SharedPref.getInstance().getCustomer().getInfo().getAuth().getPhoneNumber();
            if (phoneNumber != null && !phoneNumber.isEmpty()) etContact.setText(phoneNumber);
        } catch (Exception ignored) {
        }

        Contact contact = SharedPref.getInstance().getContact();
        if (contact != null) {
            etName.setText(contact.getName());
            // Runs after the auth lookup, so a saved contact's phone replaces the phone number
            // filled in above.
            etContact.setText(contact.getPhone());
            etComment.setText(contact.getComment());
        }


        DeliveryPlace deliveryPlace = SharedPref.getInstance().getPlace();
        if (deliveryPlace != null) {
            etPlaceName.setText(deliveryPlace.getName());
            etNoUnitBlock.setText(deliveryPlace.getFeatures());
            etAddress.setText(deliveryPlace.getAddress());
            // Showing llAddress matters beyond looks, because checkout refuses to submit while
            // this block is hidden.
            findViewById(R.id.llAddress).setVisibility(View.VISIBLE);
            mDeliveryPlace = deliveryPlace;
        }

        Tools.onAppCompatActivityCreated(this, getString(R.string.title_confirm_order));
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            int playService = api.isGooglePlayServicesAvailable(this);
            // Checked on every resume, so the map card reappears once Play services becomes
            // available while the screen was in the background.
            if (playService != ConnectionResult.SUCCESS) {
                // can not load google PlacePicker
                cvSelectOnMap.setVisibility(View.GONE);
            } else {
                // Yes can load google PlacePicker
                cvSelectOnMap.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }

    void checkout(View v) {

        // price estimation not found
        if (v.getTag() == null) {
            new AlertDialog.Builder(this)
                    .setTitle("Opps...")
                    .setMessage("Something went wrong... price estimation seems missing... do you want to retry ?")
                    .setNegativeButton("NOPE", null)
                    .setPositiveButton("GO AHEAD", (di, i) -> estimate(null))
                    .show();

            FirebaseCrash.log("Price estimation missing");

            return;
        }

        // not logged in
        if (SharedPref.getInstance().getToken() == null) {
            AppManager.login(this, this::onLoggedIn);
        }

        // already logged in, place order
        else {

            // estimation ready
            PriceEstimation estimation = (PriceEstimation) v.getTag();
            // getExpiredAt is compared with currentTimeMillis, so it is an epoch time in
            // milliseconds: if it lies 5000 ms ahead the difference is 5000 and the order
            // proceeds, at or past expiry it is zero or less and a new estimate replaces the tag
            // instead.
            if (estimation.getSign() != null && estimation.getExpiredAt() - System.currentTimeMillis() > 0) {

                // check name
                if (etName.getText().toString().length() < 3) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter a valid name",
                            Toast.LENGTH_LONG)
                            .show();
                }

                // check contact
                else if (etContact.getText().toString().length() > 12 || etContact.getText().length() < 9) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter a valid contact",
                            Toast.LENGTH_LONG)
                            .show();
                }

                // check LLaddress
                else if (findViewById(R.id.llAddress).getVisibility() != View.VISIBLE) {
                    Toast.makeText(getApplicationContext(),
                            "Please select address",
                            Toast.LENGTH_LONG)
                            .show();
                }

                // check address
                else if (etAddress.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter a valid full address",
                            Toast.LENGTH_LONG)
                            .show();
                }

                // all good - proceed to submit order
                else {
                    // Disabled so that a second tap cannot submit the same order twice; it is
                    // re-enabled inside the submit callback.
                    btnCheckout.setEnabled(false);

                    Contact contact = new Contact(etName.getText().toString(), etContact.getText().toString(), etComment.getText().toString());
                    if (mDeliveryPlace == null) {
                        mDeliveryPlace = new DeliveryPlace();
                    }
                    // The form values overwrite whatever the place picker stored, so a user's
                    // edits are what get sent.
                    mDeliveryPlace.setName(etPlaceName.getText().toString()).setFeatures(etNoUnitBlock.getText().toString()).setAddress(etAddress.getText().toString());
                    estimation.setContact(contact).setPlace(mDeliveryPlace);

                    // Saved before the request is sent, so the next visit prefills these details
                    // whatever the submit outcome.
                    SharedPref.getInstance().setPlace(mDeliveryPlace);
                    SharedPref.getInstance().setContact(contact);

                    // The estimation sent here carries the server's products and sign plus the
                    // contact and place attached above.
                    API.create().submitOrder(estimation).enqueue((Handler<History>) order -> {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.order_complete_title)
                                .setMessage(R.string.order_complete_msg)
                                .setPositiveButton("OK", (di, i) -> {
                                    // The cart is cleared and the caller notified only when the
                                    // user confirms the completion dialog.
                                    CartManager.get().clear();
                                    setResult(RESULT_OK);
                                    finish();
                                })
                                .show();

                        btnCheckout.setEnabled(true);
                    });
                }
            } else {
                estimate(null);
            }
        }
    }

    /**
     * The customer argument is not used; a fresh estimation is requested so the tag reflects the
     * logged-in state.
     */
    void onLoggedIn(Customer customer) {
        estimate(null);
    }

    /**
     * Does two jobs: with null it requests an estimation for the current cart and returns, and the
     * callback passes the response back into this same method, whose non-null branch renders it.
     */
    void estimate(PriceEstimation estimation) {
        // request price estimation if required
        if (estimation == null) {
            pbLoading.setMessage(getString(R.string.msg_request_price));
            pbLoading.show();

            // The loading dialog shown above stays up until this reply comes back through the
            // non-null branch.
            API.create().estimatePrice(CartManager.getList()).enqueue((Handler<PriceEstimation>) this::estimate);

            return;
        }

        // re-setup product property
        for (Product p : estimation.getProducts()) p.setup();

        // After the dialog closes, the list is rebuilt from the products in the server's
        // estimation, a quantity change calls refresh so the whole cart is priced again, and the
        // grand total is shown with two decimals, for example 12.5 as RM 12.50.
        if (pbLoading.isShowing()) pbLoading.dismiss();

        // create adapter to show the cart
        rvList.setAdapter(new AdapterShoppingCart(this, true, estimation.getProducts())
                .setOnItemClickListener((v, obj) ->
                        CartManager.get().showQuantityDialog(this, obj, this::refresh)));

        // set grand total
        tvTotalPrice.setText(String.format("RM %.2f", estimation.getGrandTotal()));

        // keep estimation for checkout
        btnCheckout.setTag(estimation);
    }

    /**
     * Callback for the quantity dialog; re-prices the cart rather than editing the list in place.
     */
    void refresh() {
        estimate(null);
    }

    @Override
    public void onClick(View v) {
        // Only the map card registers this activity as its click listener.
        if (v.getId() == R.id.cvSelectOnMap) {
            if (Permissions.granted(this, Permissions.LOCATION)) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    // Request code 1000 is not checked in onActivityResult, which reacts to any
                    // RESULT_OK.
                    startActivityForResult(builder.build(this), 1000);

                } catch (GooglePlayServicesRepairableException e) {
                    Crashlytics.logException(e);

                } catch (GooglePlayServicesNotAvailableException e) {
                    Crashlytics.logException(e);

                } catch (Exception e) {
                    Crashlytics.logException(e);

                }
            } else if (Permissions.show(this, Permissions.LOCATION)) {
                // When Permissions.show allows it, an explanatory dialog leads to the permission
                // request; otherwise a plain dialog says location is disallowed.
                Dialog.with(this)
                        .pretty(R.drawable.ask_location, R.string.ask_location_title, R.string.ask_location_msg)
                        .positive(R.string.ALLOW, v1 -> Permissions.ask(ActivityCheckout.this, Permissions.LOCATION))
                        .negative("NOPE", null)
                        .show();
            } else {
                Dialog.with(this)
                        .plain(getString(R.string.perm_disallowed_location_title), getString(R.string.perm_disallowed_location_msg))
                        .show();
            }
        }
    }

    /**
     * Asks before emptying the cart; on YES it clears CartManager's cart, notifies the list
     * adapter and confirms with a snackbar.
     */
    public void dialogDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_delete_confirm);
        builder.setMessage(getString(R.string.content_delete_confirm) + getString(R.string.title_activity_cart));
        builder.setPositiveButton(R.string.YES, (dialog, which) -> {
            dialog.dismiss();
            CartManager.get().clear();
            rvList.getAdapter().notifyDataSetChanged();
            Snackbar.make(mRootView, R.string.delete_success, Snackbar.LENGTH_SHORT).show();
        });
        builder.setNegativeButton(R.string.CANCEL, null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is read as a place picker result, whatever the request code.
        if (resultCode == RESULT_OK) {
            // A picked place replaces the saved one entirely, so its earlier id, name and
            // coordinates are dropped.
            mDeliveryPlace = new DeliveryPlace();
            Place place = PlacePicker.getPlace(this, data);

            mDeliveryPlace.setId(place.getId());
            if (place.getAttributions() != null)
                mDeliveryPlace.setAttributions(place.getAttributions().toString());

            // auto-fill place name only if it contains no ' or . symbol
            if (!place.getName().toString().contains("'") && !place.getName().toString().contains(".")) {
                etPlaceName.setText(place.getName());
                mDeliveryPlace.setName(place.getName().toString());
                etPlaceName.setEnabled(false);
            }

            etAddress.setText(place.getAddress());
            mDeliveryPlace.setAddress(place.getAddress().toString());

            try {
                // Reverse-geocodes for at most one result; an empty list makes get(0) throw, the
                // exception is logged, and latlng stays unset.
                Address address = mGeocoder.getFromLocation(
                        place.getLatLng().latitude,
                        place.getLatLng().longitude,
                        1).get(0);

                // Stores six decimals each, so 3.139 and 101.6869 become "3.139000,101.686900".
                mDeliveryPlace.setLatlng(String.format("%.6f,%.6f", address.getLatitude(), address.getLongitude()));

            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // The address is locked after a pick, so only the place name and unit fields remain
            // editable.
            etAddress.setEnabled(false);
            llAddress.setVisibility(View.VISIBLE);
        }
    }
}
