/*
 * Shows the products of the Category passed in the launch intent as a grid. onCreate reads the
 * Category, wires the cart button, then requests that category's products. When the list arrives,
 * each product is prepared with setup() and marked as wished if the local database holds a
 * wishlist row for its id, and only then is the adapter attached. The heart button calls
 * toggleWish, which keeps the database row and the product's isWish flag in step. A tap on a tile
 * hands the product to CartManager's quantity dialog.
 */
package com.app.markeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.connection.API;
import com.app.markeet.connection.Handler;
import com.app.markeet.data.Constant;
import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.Category;
import com.app.markeet.model.Product;
import com.app.markeet.model.Wishlist;
import com.app.markeet.utils.Tools;

import java.util.List;

/**
 * A category's products from the server. A tap opens the quantity dialog; the heart adds the
 * product to, or removes it from, the wishlist.
 */
public class ActivityCategoryDetails extends BaseActivity {

    /**
     * Intent key under which navigate stores the Category and onCreate reads it back, so both
     * sides must use this same key.
     */
    private static final String EXTRA_OBJECT = "key.EXTRA_OBJECT";

    public static void navigate(Activity activity, Category category) {
        Intent i = new Intent(activity, ActivityCategoryDetails.class);
        i.putExtra(EXTRA_OBJECT, category);
        activity.startActivity(i);
    }

    DatabaseHandler db;
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        // Precondition: the intent must carry a Category under EXTRA_OBJECT, as navigate puts it,
        // because category is dereferenced below without a check.
        Category category = (Category) getIntent().getSerializableExtra(EXTRA_OBJECT);
        db = new DatabaseHandler(this);

        rvList = findViewById(R.id.RecyclerView);
        rvList.setLayoutManager(new GridLayoutManager(this, Tools.getGridSpanCount(this)));
        CartManager.setShoppingCartButton(this, findViewById(R.id.fab));
        Tools.onAppCompatActivityCreated(this, category.getName());

        // The lambda implements Handler's single abstract method and receives the product list
        // itself, not the Respond wrapper.
        API.create().getListProduct(category.id).enqueue((Handler<List<Product>>) list -> {
            for (Product p : list) {
                p.setup();
                // The wish flag comes from the local wishlist table, once per product: a product
                // whose id has a row starts with a selected heart.
                p.isWish = db.getWishlist(p.getId()) != null;
            }
            // The adapter is set only after every product is prepared, so binding never sees a
            // product without its wish flag.
            rvList.setAdapter(new Adapter(list));
        });
    }

    /**
     * Flips wishlist membership. A wished product's row is deleted; an unwished one is saved with
     * its three names, image and the current time, which getWishlistByPage sorts on. The flag is
     * flipped last, after the database write.
     */
    void toggleWish(Product p) {
        if (p.isWish()) {
            db.deleteWishlist(p.getId());
        } else {
            db.saveWishlist(new Wishlist(p.getId(), p.getNameEN(), p.getNameZH(), p.getNameMS(), p.getImage(), System.currentTimeMillis()));
        }
        p.isWish = !p.isWish;
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        List<Product> mList;

        Adapter(List<Product> list) {
            mList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Product p = mList.get(position);
            holder.name.setText(p.getName());
            holder.price.setText(p.getUnitPriceJoined());
            Tools.displayImageOriginal(ActivityCategoryDetails.this, holder.image, Constant.getURLimgProduct(p.getImage()));
            holder.wish.setSelected(p.isWish());
            holder.wish.setOnClickListener(v -> {
                toggleWish(p);
                // Selection is read back from the product after the toggle, so the button matches
                // the flag.
                v.setSelected(p.isWish());
            });
            holder.itemView.setOnClickListener(v -> CartManager.get().showQuantityDialog(ActivityCategoryDetails.this, p));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Holds the four views of item_product, found once per holder rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, price;
        ImageButton wish;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);
            wish = v.findViewById(R.id.wish);
        }
    }
}
