/*
 * Binds a list of categories to tiles for a RecyclerView. Each tile shows the category's name and
 * brief, plus its icon loaded from the category uploads folder on the server, with the background
 * parsed from the category's color string. Clicks are forwarded to an optional listener set
 * through the chainable setOnItemClickListener; without one, a tap does nothing.
 */
package com.app.markeet.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.R;
import com.app.markeet.data.Constant;
import com.app.markeet.model.Category;
import com.app.markeet.utils.Tools;

import java.util.List;

/**
 * Category tiles: icon, name and brief on the category's colour.
 */
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Category obj);
    }

    /**
     * The activity supplies both the layout inflater and the context for image loading.
     */
    private Activity ctx;
    private List<Category> items;
    private OnItemClickListener mOnItemClickListener;

    public AdapterCategory(Activity ctx, List<Category> items) {
        this.ctx = ctx;
        this.items = items;
    }

    /**
     * Returns the adapter, so the call can be chained onto the constructor.
     */
    public AdapterCategory setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ctx.getLayoutInflater().inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Category c = items.get(position);
        holder.name.setText(c.getName());
        holder.brief.setText(c.brief);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB, e.g. #FF5722, and throws
        // IllegalArgumentException for anything else, so each category's color must be in such a
        // form.
        holder.itemView.setBackgroundColor(Color.parseColor(c.color));
        Tools.displayImageOriginal(ctx, holder.icon, Constant.getURLimgCategory(c.icon));
        // The listener is read at click time, so one set after binding still takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, c);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, brief;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            name = v.findViewById(R.id.name);
            brief = v.findViewById(R.id.brief);
        }
    }
}
