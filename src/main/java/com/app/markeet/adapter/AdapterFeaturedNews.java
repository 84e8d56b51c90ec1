/*
 * Supplies a ViewPager with one image page per featured news item, loading each image from the
 * news uploads folder. Pages are built on demand in instantiateItem and removed in destroyItem.
 * The ImageView itself is the page key, which is why isViewFromObject compares by identity. Taps
 * pass the view and the item to an optional listener.
 */
package com.app.markeet.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.markeet.data.Constant;
import com.app.markeet.model.NewsInfo;
import com.app.markeet.utils.Tools;

import java.util.List;

/**
 * One page per featured news item, showing its image.
 */
public class AdapterFeaturedNews extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, NewsInfo obj);
    }

    private Activity act;
    private List<NewsInfo> items;
    private OnItemClickListener mOnItemClickListener;

    public AdapterFeaturedNews(Activity act, List<NewsInfo> items) {
        this.act = act;
        this.items = items;
    }

    public AdapterFeaturedNews setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    /**
     * Lets the host look up the news item behind a page position; a position outside the list
     * throws.
     */
    public NewsInfo getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view as its key, so matching by identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final NewsInfo o = items.get(position);
        ImageView image = new ImageView(act);
        // CENTER_CROP fills the page and trims the overflow rather than leaving bars.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Tools.displayImageOriginal(act, image, Constant.getURLimgNews(o.image));
        image.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, o);
        });
        // PagerAdapter requires instantiateItem to add the page to the container itself.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes instantiateItem's addView; the key object is that same ImageView.
        container.removeView((View) object);
    }
}
