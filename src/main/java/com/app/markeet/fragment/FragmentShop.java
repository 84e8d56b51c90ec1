/*
 * Shop screen fragment: after its layout is inflated it binds its views, then loads categories
 * into a three-column grid and featured news into a pager with a title line, page dots and
 * previous/next arrows. Both loads are asynchronous Retrofit calls whose callbacks fill the views
 * only after a successful response and otherwise leave them empty. Each resume refreshes the cart
 * badge from CartManager's list. It also shows a notification badge when a stored flag is set,
 * removing that flag as it reads it.
 */
package com.app.markeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.markeet.ActivityCategoryDetails;
import com.app.markeet.ActivityNewsInfoDetails;
import com.app.markeet.ActivityNotification;
import com.app.markeet.R;
import com.app.markeet.adapter.AdapterCategory;
import com.app.markeet.adapter.AdapterFeaturedNews;
import com.app.markeet.connection.RetroHelper;
import com.app.markeet.connection.callbacks.CallbackCategory;
import com.app.markeet.connection.callbacks.CallbackFeaturedNews;
import com.app.markeet.data.SharedPref;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.NewsInfo;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AddTrace(name = "FragmentShop")
public class FragmentShop extends Fragment {

    /**
     * Root view returned by onCreateView; onViewCreated looks up every child through it, so it
     * must be set first.
     */
    View mRootView;
    RecyclerView rvCategory;
    LinearLayout llDots;
    ViewPager vpNews;
    ImageButton btnNewsPrevious, btnNewsNext;
    TextView tvNewsTitle;
    FloatingActionButton fabCart;
    TextView tvCartCount;
    View rlNotification;
    TextView tvNotificationCount;

    @Nullable
    @Override
    @AddTrace(name = "Fragment.onCreateView")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A manual Firebase trace around the inflate, in addition to the annotation-based trace on
        // this method.
        Trace myTrace = FirebasePerformance.startTrace("Fragment.onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_shop, container, false);
        myTrace.stop();
        return mRootView;
    }

    @Override
    @AddTrace(name = "Fragment.onViewCreated")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Trace myTrace = FirebasePerformance.startTrace("Fragment.onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // These lookups use mRootView, which is the same view passed in here because onCreateView
        // returned it.
        rvCategory = mRootView.findViewById(R.id.recyclerView);
        tvNewsTitle = mRootView.findViewById(R.id.featured_news_title);
        llDots = mRootView.findViewById(R.id.layout_dots);
        vpNews = mRootView.findViewById(R.id.pager);
        fabCart = mRootView.findViewById(R.id.fab);
        btnNewsPrevious = mRootView.findViewById(R.id.bt_previous);
        btnNewsNext = mRootView.findViewById(R.id.bt_next);
        // Both arrows share one handler, which tells them apart by comparing the clicked view
        // against each button.
        btnNewsPrevious.setOnClickListener(this::onNewsClick);
        btnNewsNext.setOnClickListener(this::onNewsClick);

        tvCartCount = mRootView.findViewById(R.id.tvCartCount);
        tvNotificationCount = mRootView.findViewById(R.id.tvNotificationCount);
        rlNotification = mRootView.findViewById(R.id.rlNotification);
        rlNotification.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), ActivityNotification.class)));

        // Both requests are enqueued and return at once; the grid and the pager stay empty until
        // their responses arrive, in either order.
        getCategory();
        getNews();

        CartManager.setShoppingCartButton(getActivity(), fabCart);
        myTrace.stop();
    }

    void onNewsClick(View view) {
        // No adapter means the news request has not yet succeeded or returned no items, so there
        // is nothing to page through.
        if (vpNews.getAdapter() == null) return;

        if (view == btnNewsNext) {
            // Wraps to the first page past the end: with 5 items and current item 4, next is 5,
            // which is reset to 0.
            int next = vpNews.getCurrentItem() + 1;
            if (next >= vpNews.getAdapter().getCount()) next = 0;
            vpNews.setCurrentItem(next);
        }

        if (view == btnNewsPrevious) {
            int prev = vpNews.getCurrentItem() - 1;
            if (prev < 0) prev = vpNews.getAdapter().getCount();
            vpNews.setCurrentItem(prev);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;

        // A null cart list counts as empty; counts above 99 are capped in the badge, so 150 items
        // shows "99+" while 7 shows "7".
        int cart = 0;
        if (CartManager.getList() != null) cart = CartManager.getList().size();

        if (cart > 0) {
            tvCartCount.setText((cart > 99) ? "99+" : (String.valueOf(cart)));
            tvCartCount.setVisibility(View.VISIBLE);
        } else {
            tvCartCount.setVisibility(View.GONE);
        }


        // The flag is removed once read, so the notification badge appears only on the first
        // resume after it is set; INVISIBLE rather than GONE keeps the badge's space in the
        // layout.
        Boolean isNewNotif = SharedPref.get().getBoolean("Notification.Receive", false);

        if (isNewNotif) {
            SharedPref.get().edit().remove("Notification.Receive").apply();
            tvNotificationCount.setVisibility(View.VISIBLE);
        } else {
            tvNotificationCount.setVisibility(View.INVISIBLE);

        }
    }

    void getNews() {

        RetroHelper.createAPI().getFeaturedNews().enqueue(new Callback<CallbackFeaturedNews>() {
            @Override
            public void onResponse(Call<CallbackFeaturedNews> call, Response<CallbackFeaturedNews> response) {
                CallbackFeaturedNews resp = response.body();

                // A null body, a status other than "success" or an empty list returns early,
                // leaving the pager without an adapter so the arrow buttons do nothing.
                if (resp == null || !resp.status.equals("success") || resp.news_infos.size() <= 0)
                    return;
                vpNews.setAdapter(new AdapterFeaturedNews(getActivity(), resp.news_infos).setOnItemClickListener((view, obj) -> {
                    ActivityNewsInfoDetails.navigate(getActivity(), obj.id, false);
                }));

                // The page listener is only added after this point, so the first page's title and
                // dots are set directly here.
                tvNewsTitle.setText(resp.news_infos.get(0).title);
                addBottomDots(resp.news_infos.size(), 0);

                // Keeps the title and dots in step with the selected page; only onPageSelected
                // does any work, the scroll callbacks are left empty.
                vpNews.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        if (vpNews.getAdapter() == null) return;
                        NewsInfo obj = ((AdapterFeaturedNews) vpNews.getAdapter()).getItem(position);
                        tvNewsTitle.setText(obj.title);
                        addBottomDots(vpNews.getAdapter().getCount(), position);
                    }

                    @Override
                    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

            }

            // Failures are dropped, so the news area simply stays empty.
            @Override
            public void onFailure(Call<CallbackFeaturedNews> call, Throwable t) {}
        });
    }

    void getCategory() {
        RetroHelper.createAPI().getListCategory().enqueue(new Callback<CallbackCategory>() {
            @Override
            public void onResponse(Call<CallbackCategory> call, Response<CallbackCategory> response) {
                CallbackCategory resp = response.body();
                // Unlike getNews there is no empty-list check, so an empty category list still
                // installs an adapter with no items.
                if (resp == null || !resp.status.equals("success")) return;

                // The layout manager is set only once data arrives, with three columns per row.
                rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                rvCategory.setAdapter(new AdapterCategory(getActivity(), resp.categories).setOnItemClickListener((v, obj) -> {
                    ActivityCategoryDetails.navigate(getActivity(), obj);
                }));
            }

            // Errors are dropped silently and the grid stays blank.
            @Override
            public void onFailure(Call<CallbackCategory> call, Throwable t) {}
        });

    }

    /**
     * Rebuilds the whole dot row for count pages with only the current index highlighted; called
     * on first load and on every page change.
     */
    private void addBottomDots(int count, int current) {
        // The callbacks can run after the fragment has left its activity, when getActivity()
        // returns null and no ImageView can be created.
        if (getActivity() == null) return;
        ImageView[] dots = new ImageView[count];
        llDots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(getActivity());

            // 10 dp converted to pixels: with density 2.0 each dot is 20 px square, while the
            // margins below are a fixed 10 raw pixels.
            int size = (int) (10 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
            params.setMargins(10, 10, 10, 10);

            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);

            // Every dot gets 0.8 alpha; only the current one also gets the colorPrimaryLight tint,
            // the rest keep the drawable's own color.
            dots[i].setAlpha(0.8f);
            if (i == current) dots[current].setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));
            llDots.addView(dots[i]);
        }
    }

}
