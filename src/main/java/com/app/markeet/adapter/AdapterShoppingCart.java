/*
 * Binds the cart's products to rows. Each row shows the product's image, name, joined quantity
 * text and joined unit-price text as Product builds them. Rows are inflated from
 * item_shopping_cart with the activity's inflater. A tap is forwarded, with its product, to an
 * optional listener set through the chainable setter.
 */
package com.app.markeet.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.R;
import com.app.markeet.data.Constant;
import com.app.markeet.model.Product;
import com.app.markeet.utils.Tools;

import java.util.List;

/**
 * Cart lines: each product's image, name, chosen quantities and unit prices.
 */
public class AdapterShoppingCart extends RecyclerView.Adapter<AdapterShoppingCart.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj);
    }

    private Activity ctx;
    /**
     * Kept by reference, not copied, so the caller's changes appear after a notify call.
     */
    private List<Product> items;
    private OnItemClickListener mOnItemClickListener;

    public AdapterShoppingCart(Activity ctx, boolean is_cart, List<Product> items) {
        this.ctx = ctx;
        this.items = items;
    }

    public AdapterShoppingCart setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ctx.getLayoutInflater().inflate(R.layout.item_shopping_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Product p = items.get(position);
        holder.title.setText(p.getName());
        // The quantity and price strings are built by Product; this adapter only sets them.
        holder.amount.setText(p.getUnitQuantityJoined());
        holder.price.setText(p.getUnitPriceJoined());
        // Constant.getURLimgProduct appends the image name to the product uploads path, and Tools
        // loads it.
        Tools.displayImageOriginal(ctx, holder.image, Constant.getURLimgProduct(p.getImage()));
        // The product is captured at each bind, so a recycled row reports the product it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, p);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the image and three text views of item_shopping_cart, found once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, amount, price;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            amount = v.findViewById(R.id.amount);
            price = v.findViewById(R.id.price);
        }
    }
}
