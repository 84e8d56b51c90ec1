/*
 * Binds wishlist entries to rows with name and product image, and tracks an edit mode that shows
 * or hides each row's delete control. setList replaces the backing list and setEdit flips the
 * mode; both rebind every row. A row tap reports the entry and its bind position to the item
 * listener. A delete tap records the row's current adapter position on the entry, then passes the
 * control, tagged with that entry, to the separate delete listener.
 */
package com.app.markeet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.R;
import com.app.markeet.data.Constant;
import com.app.markeet.model.Wishlist;
import com.app.markeet.utils.Tools;

import java.util.List;

/**
 * Wishlist entries with image and name; in edit mode every entry shows a delete control whose tag
 * is the entry.
 */
public class AdapterWishlist extends RecyclerView.Adapter<AdapterWishlist.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Wishlist obj, int position);
    }

    private Context ctx;
    private List<Wishlist> items;
    /**
     * Starts false, so the delete controls stay hidden until setEdit is first called.
     */
    private boolean edit = false;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives only the delete control's view; the Wishlist is read back with getTag(). It must be
     * set before edit mode shows the controls, since the delete tap calls it directly.
     */
    private View.OnClickListener mOnWishListClicked;

    public AdapterWishlist(Context ctx, RecyclerView recyclerView, List<Wishlist> items) {
        this.ctx = ctx;
        this.items = items;
    }

    public AdapterWishlist setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    public AdapterWishlist setOnWishListClicked(View.OnClickListener listener) {
        this.mOnWishListClicked = listener;
        return this;
    }

    /**
     * notifyDataSetChanged rebinds every row after the list is swapped.
     */
    public void setList(List<Wishlist> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Switches the delete control of every entry on or off.
     */
    public void setEdit() {
        edit = !edit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_wishlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Wishlist w = items.get(position);
        holder.name.setText(w.getName());
        Tools.displayImageOriginal(ctx, holder.image, Constant.getURLimgProduct(w.image));
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, w, position);
        });
        // Visibility is set on every bind because rows are recycled; GONE also takes the control
        // out of the layout.
        holder.delete.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The tag carries the entry to mOnWishListClicked, which is handed only a View.
        holder.delete.setTag(w);
        holder.delete.setOnClickListener(v -> {
            // getAdapterPosition is read at tap time, so it reflects any moves since binding; the
            // listener can use adapterPos to remove that row.
            w.adapterPos = holder.getAdapterPosition();
            mOnWishListClicked.onClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View delete;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            delete = v.findViewById(R.id.delete);
        }
    }
}
