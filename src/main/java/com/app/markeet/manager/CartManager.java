/*
 * Keeps one process-wide shopping cart, saved as a single string in the default shared preferences
 * and loaded once when the singleton is built. Each change through set, remove or clear writes the
 * whole list back and then calls every registered listener. The quantity dialog edits the
 * PriceUnit amounts of the cart's own product instance and commits them through set(). The history
 * dialog copies a past order's products into the cart before it opens checkout.
 */
package com.app.markeet.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.markeet.ActivityCheckout;
import com.app.markeet.R;
import com.app.markeet.ThisApplication;
import com.app.markeet.adapter.AdapterShoppingCart;
import com.app.markeet.data.Constant;
import com.app.markeet.model.History;
import com.app.markeet.model.PriceUnit;
import com.app.markeet.model.Product;
import com.app.markeet.utils.DecimalDigitsInputFilter;
import com.app.markeet.utils.Reflex;
import com.app.markeet.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartManager {

    private static String KEY_CART_MANAGER = "CartManager.KEY_CART_MANAGER";
    /**
     * Passed to startActivityForResult when the cart button opens checkout, so the calling
     * activity can match the result.
     */
    public static int REQUEST_CODE = 10200;

    /**
     * Built when the class loads, so the first get() already holds the saved cart.
     */
    private static CartManager INSTANCE = new CartManager();
    public interface Listener {
        void onItemChanged(@Nullable Product item);
    }

    /**
     * reload() swaps in an empty list when nothing can be read, so the list is not null after
     * construction.
     */
    List<Product> mCartList;
    /**
     * Listeners are called in the order they were added, and one added twice is called twice.
     */
    List<Listener> mListener;

    /**
     * Field initialisers run before the constructor body, so sp is ready when the constructor
     * calls reload().
     */
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ThisApplication.getInstance());


    private CartManager() {
        reload();
        mListener = new ArrayList<>();
    }

    public static CartManager get() {
        return INSTANCE;
    }

    public static void setShoppingCartButton(Activity context, View button) {
        button.setOnClickListener(view -> {
            if (get().mCartList == null)
                get().reload();
            // Only a list of size zero blocks checkout and shows the toast; a null list still
            // opens it.
            if (get().mCartList == null || get().mCartList.size() != 0)
                context.startActivityForResult(new Intent(context, ActivityCheckout.class), REQUEST_CODE);
            else {
                Toast.makeText(context, R.string.cart_empty, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addListener(Listener l) {
        mListener.add(l);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it bypass save() and the
     * listeners.
     */
    public static List<Product> getList() {
        return get().mCartList;
    }

    public void removeListener(Listener l) {
        mListener.remove(l);
    }

    /**
     * Linear search that returns the first entry with this id, or null.
     */
    public Product getProduct(long productId) {
        for (Product p : mCartList) {
            if (p.getId() == productId)
                return p;
        }
        return null;
    }

    /**
     * Adds prod only when no entry has its id. An existing entry is kept and prod is not stored in
     * its place, so amounts changed on a different instance are not saved. It saves and notifies
     * in both cases.
     */
    public void set(Product prod) {
        if (getProduct(prod.getId()) == null)
            mCartList.add(prod);
        save();
        notifyListener(prod);
    }

    /**
     * Saves and notifies even when the id was absent, and then it passes null to the listeners.
     */
    public void remove(long id) {
        Product prod = getProduct(id);
        if (prod != null)
            mCartList.remove(prod);
        save();
        notifyListener(prod);
    }

    /**
     * Listeners receive null here rather than a single product.
     */
    public void clear() {
        mCartList.clear();
        save();
        notifyListener(null);
    }

    /**
     * The whole list is serialised with Reflex.flat and written asynchronously with apply().
     */
    private void save() {
        sp.edit().putString(KEY_CART_MANAGER, Reflex.flat(mCartList)).apply();
    }

    /**
     * A missing key gives null data, and a null result from Reflex.list becomes an empty list.
     */
    private void reload() {
        String data = sp.getString(KEY_CART_MANAGER, null);
        mCartList = Reflex.list(data, Product.class);
        if (mCartList == null) {
            mCartList = new ArrayList<>();
        }
    }

    public void showQuantityDialog(Activity context, Product product) {
        showQuantityDialog(context, product, null);
    }

    /**
     * Builds one quantity row per priced unit. When the product is already in the cart, the cart's
     * instance is edited instead, so saving changes the amounts the cart holds. Remove takes the
     * product out of the cart, and save writes the typed amounts and calls set(). A non-null
     * runnable changes the save button's text and runs on every dismissal.
     */
    public void showQuantityDialog(Activity context, Product product, Runnable runnable) {
        if (getProduct(product.getId()) != null)
            product = getProduct(product.getId());
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View customView = context.getLayoutInflater().inflate(R.layout.dialog_cart_option, null, false);
        dialog.setView(customView);

        ((TextView) customView.findViewById(R.id.title)).setText(product.getName());
        Button btnRemove = customView.findViewById(R.id.btnRemove);
        Button btnSave = customView.findViewById(R.id.btnSave);
        if (runnable != null) {
            btnSave.setText(R.string.SAVE);
        }
        LinearLayout llContent = customView.findViewById(R.id.llContent);

        ImageView image = customView.findViewById(R.id.ivImage);
        Tools.displayImageOriginal(context, image, Constant.getURLimgProduct(product.getImage()));

        for (PriceUnit unit : product.priceConfig) {

            if (unit.getPrice() == 0) {
                // units without a price are not shown
                continue;
            }

            View childView = context.getLayoutInflater().inflate(R.layout.item_quantity, llContent, false);

            TextView tvUnit = childView.findViewById(R.id.tvUnit);
            EditText etQuantity = childView.findViewById(R.id.etQuantity);
            Button btnMinus = childView.findViewById(R.id.btnMinus);
            Button btnAdd = childView.findViewById(R.id.btnAdd);

            tvUnit.setText(unit.getPriceString() + "/" + unit.getUnitLocale());

            // Kilogram rows accept decimal text of digits and a dot; other units keep the layout's
            // input settings.
            if (unit.getUnit().equals("kg")) {
                etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                etQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3, 3)});
                etQuantity.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            }
            // The tags tie each widget to its PriceUnit, so the shared click handler and the save
            // loop know which unit a row belongs to.
            etQuantity.setTag(unit);
            btnMinus.setTag(unit);
            btnAdd.setTag(unit);

            // A kg amount is stored in thousandths, so 1500 is shown as 1.50; other units show the
            // whole number.
            if (unit.getAmount() > 0) {
                etQuantity.setText(String.format(unit.getUnitFormat(), (unit.getUnit().equals("kg") ? (float) (unit.getAmount()/1000.0) : unit.getAmount())));
            }

            // Steps by the unit's step: 0.5 for kg (500/1000), 100 for g and 1 otherwise.
            View.OnClickListener onClick = v-> {
                PriceUnit unt = (PriceUnit) v.getTag();

                float kgStep = unt.getStep()/ 1000f;

                // Minus does nothing on an empty field, and a result of zero or less clears it, so
                // 0.50 kg minus 0.5 leaves the field empty.
                if (v.getId() == R.id.btnMinus && etQuantity.getText().length() > 0) {
                    float quantity = unt.getUnit().equals("kg") ?Float.parseFloat(etQuantity.getText().toString()) - kgStep :
                            Integer.parseInt(etQuantity.getText().toString()) -unt.getStep();
                    etQuantity.setText(quantity <= 0 ? null : String.format(unt.getUnitFormat(), quantity));
                }
                // Plus starts from 0 on an empty field, so a first tap shows 0.50 on a kg row and
                // 1 on a pcs row.
                if (v.getId() == R.id.btnAdd) {
                    float quantity = etQuantity.getText().length() > 0 ? (unt.getUnit().equals("kg")
                            ? Float.parseFloat(etQuantity.getText().toString()) : Integer.parseInt(etQuantity.getText().toString()))
                            : 0;
                   quantity += unt.getUnit().equals("kg") ? kgStep:unt.getStep();
                    etQuantity.setText(String.format(unt.getUnitFormat(), quantity));
                }

            };

            btnMinus.setOnClickListener(onClick);
            btnAdd.setOnClickListener(onClick);

            llContent.addView(childView);
        }

        // Lambdas need an effectively final local, and product was reassigned above.
        Product finalProduct = product;
        btnRemove.setOnClickListener(v-> {
            remove(finalProduct.getId());
            dialog.dismiss();
        });

        btnSave.setOnClickListener(v-> {
            // Each row's quantity field carries its PriceUnit as a tag. An empty field sets the
            // unit's amount to 0, and a kg value of zero or less leaves it unchanged. A kg value
            // is stored times 1000 and rounded, so 1.25 becomes 1250.
            for (int i = 0; i < llContent.getChildCount(); i ++) {
                EditText et = llContent.getChildAt(i).findViewById(R.id.etQuantity);
                PriceUnit info = (PriceUnit) et.getTag();

                if (et.getText().length() == 0) {
                    info.setAmount(0);
                }
                else if (info.getUnit().equals("kg")) {
                    float val = Float.parseFloat(et.getText().toString());
                    if (val > 0)
                        info.setAmount(Math.round(val * 1000));
                }
                else {
                    info.setAmount(Integer.parseInt(et.getText().toString()));
                }
            }
            set(finalProduct);
            dialog.dismiss();

        });

        // Tied to the dismiss event, so it also runs after remove, after save and on any other
        // close.
        if (runnable != null) {
            dialog.setOnDismissListener(d-> runnable.run());
        }

        if (!context.isFinishing()) {
            dialog.show();
        }

    }

    void notifyListener(Product item) {
        for (Listener l : mListener)
            l.onItemChanged(item);
    }

    /**
     * Runs setup() on each product so that the adapter gets filled display strings. The left
     * button copies the products into the cart and opens checkout, and the right button only
     * closes the dialog.
     */
    public void showProductList(Activity activity, History history) {

        for (Product p : history.getProducts())
            p.setup();

        View customView = activity.getLayoutInflater().inflate(R.layout.dialog_list, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(customView)
                .create();

        RecyclerView listProducts = customView.findViewById(R.id.RecyclerView);
        listProducts.setLayoutManager(new LinearLayoutManager(activity));
        listProducts.setAdapter(new AdapterShoppingCart(activity, true, history.getProducts()));

        customView.findViewById(R.id.btnRight).setOnClickListener(v-> dialog.dismiss());

        // set() skips ids already in the cart, so those entries keep their current amounts, not
        // the order's.
        customView.findViewById(R.id.btnLeft).setOnClickListener(v->{
            for (Product p : history.getProducts())
                CartManager.get().set(p);
            dialog.dismiss();
            activity.startActivity(new Intent(activity, ActivityCheckout.class));
        });

        ((TextView)customView.findViewById(R.id.price_total))
                .setText(String.format(Locale.getDefault(), "RM %.2f", history.getAmount()));
        dialog.show();
    }
}
