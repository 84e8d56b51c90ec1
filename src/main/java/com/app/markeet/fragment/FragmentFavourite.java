/*
 * Shows the wishlist stored in the local database as a grid, and lets the user remove entries or
 * open a quantity dialog for one. Each resume reloads the list through Queue.delay, which fills
 * mWishList and hands showWishList to Queue.onUI. On the first load showWishList creates the
 * AdapterWishlist; on later loads it only passes the existing adapter the new list. The fragment
 * is registered as both the item-click and the remove-click listener, so removals arrive in
 * onClick and selections in onItemClick. Selecting an entry fetches the full product over Retrofit
 * before the cart dialog is shown.
 */
package com.app.markeet.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.markeet.R;
import com.app.markeet.adapter.AdapterWishlist;
import com.app.markeet.connection.RetroHelper;
import com.app.markeet.connection.callbacks.CallbackProductDetails;
import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.PriceUnit;
import com.app.markeet.model.Product;
import com.app.markeet.model.Wishlist;
import com.app.markeet.utils.Queue;
import com.app.markeet.utils.Tools;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;

import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AddTrace(name = "FragmentFavourite")
public class FragmentFavourite extends Fragment implements AdapterWishlist.OnItemClickListener, View.OnClickListener {

    /**
     * This is the same view that onCreateView returns; later lookups search it rather than the
     * view passed to onViewCreated.
     */
    View mRootView;
    RecyclerView rvList;
    DatabaseHandler db;
    /**
     * Replaced on every load and passed to the adapter; onClick removes entries from whichever
     * list the latest load produced.
     */
    List<Wishlist> mWishList;
    ProgressBar pbLoading;
    TextView tvToolbarTitle;
    Button btnToolbarAction;
    /**
     * Blocking dialog for the product-details request; because it is not cancelable, it stays
     * until a response or a failure dismisses it.
     */
    ProgressDialog pb;

    @Nullable
    @Override
    @AddTrace(name = "Fragment.onCreateView")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This manual trace runs alongside the annotation and covers only the inflation.
        Trace myTrace = FirebasePerformance.startTrace("Fragment.onCreateView");

        mRootView = inflater.inflate(R.layout.simple_list, container, false);

        myTrace.stop();

        return mRootView;
    }

    @AddTrace(name = "Fragment.onViewCreated")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Trace myTrace = FirebasePerformance.startTrace("Fragment.onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        pbLoading = mRootView.findViewById(R.id.pbLoading);
        db = new DatabaseHandler(getContext());
        rvList = mRootView.findViewById(R.id.RecyclerView);

        // The column count comes from Tools.getGridSpanCount for the current activity.
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), Tools.getGridSpanCount(getActivity())));

        pb = new ProgressDialog(getActivity());
        pb.setMessage(getString(R.string.msg_request_price));
        pb.setCancelable(false);

        mRootView.findViewById(R.id.cvToolbar).setVisibility(View.VISIBLE);
        tvToolbarTitle = mRootView.findViewById(R.id.tvToolbarTitle);
        btnToolbarAction = mRootView.findViewById(R.id.btnToolbarAction);
        tvToolbarTitle.setText(getResources().getString(R.string.menu_favourites));
        // Toggles edit mode on the adapter that showWishList installs; showWishList makes this
        // button visible only when the list has entries.
        btnToolbarAction.setOnClickListener(view1 -> ((AdapterWishlist) rvList.getAdapter()).setEdit());

        myTrace.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the list from the database; it
        // is skipped while the fragment is detached.
        if (getActivity() != null) {
            loadWishList();
        }
    }

    @Override
    public void onClick(View view) {
        // The tag must be a Wishlist set on the view; the database deletion is keyed by that
        // entry's product_id.
        Wishlist wishlist = (Wishlist) view.getTag();
        db.deleteWishlist(wishlist.product_id);
        Toast.makeText(getActivity(), String.format(getResources().getString(R.string.fav_remove_msg), wishlist.getName()), Toast.LENGTH_SHORT).show();
        mWishList.remove(wishlist);
        // The entry leaves mWishList before the adapter is notified. The position comes from
        // adapterPos on the tagged item, not from an index in the list.
        rvList.getAdapter().notifyItemRemoved(wishlist.adapterPos);
    }

    @AddTrace(name = "FragmentFavourite.loadWishList")
    void loadWishList() {
        Trace myTrace = FirebasePerformance.startTrace("FragmentFavourite.loadWishList");

        // The spinner stays visible until showWishList hides it.
        pbLoading.setVisibility(View.VISIBLE);
        Queue.delay(() -> {

            // Reads the entries in one call with 1000 and 0 as arguments, then passes showWishList
            // to Queue.onUI together with the activity.
            mWishList = db.getWishlistByPage(1000, 0);
            Queue.onUI(getActivity(), this::showWishList);

        }, 2000L);

        myTrace.stop();
    }

    @AddTrace(name = "FragmentFavourite.showWishList")
    void showWishList() {
        Trace myTrace = FirebasePerformance.startTrace("FragmentFavourite.showWishList");

        if (mWishList.size() > 0) {
            btnToolbarAction.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.vInfoRoot).setVisibility(View.GONE);
            // The first load builds the adapter and sets both listeners; later loads keep the
            // adapter, register the remove listener again and pass the new list.
            if (rvList.getAdapter() == null) {
                pbLoading.setVisibility(View.GONE);
                rvList.setAdapter(new AdapterWishlist(getContext(), rvList, mWishList).setOnItemClickListener(this).setOnWishListClicked(this));
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                ((AdapterWishlist) rvList.getAdapter()).setOnWishListClicked(this).setList(mWishList);
                pbLoading.setVisibility(View.GONE);
            }
            // Appends the count, so three entries give the base title followed by "(3)".
            tvToolbarTitle.setText(getResources().getString(R.string.menu_favourites) + "(" + mWishList.size() + ")");
        } else {
            // For an empty list, the list, the toolbar action and the spinner are hidden and the
            // info view is shown instead.
            btnToolbarAction.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            rvList.setVisibility(View.GONE);
            mRootView.findViewById(R.id.vInfoRoot).setVisibility(View.VISIBLE);
        }

        myTrace.stop();
    }

    @Override
    public void onItemClick(View view, Wishlist obj, int position) {
        pb.show();
        // Fetches the product by the entry's product_id so its price units are available before
        // the cart dialog opens.
        RetroHelper.createAPI().getProductDetails(obj.product_id).enqueue(new Callback<CallbackProductDetails>() {
            @Override
            public void onResponse(Call<CallbackProductDetails> call, Response<CallbackProductDetails> response) {
                pb.dismiss();
                // The screen was left before the answer came.
                if (getActivity() == null) return;
                // Anything other than a body with status "success" shows the response message
                // instead.
                if (response.body() != null && response.body().status.equals("success")) {
                    Product product = response.body().product;
                    // Gram-based price units are not offered from the favourites list
                    Iterator<PriceUnit> iterator = product.priceConfig.iterator();
                    while (iterator.hasNext()) {
                        PriceUnit unit = iterator.next();
                        if (unit.getUnit().equals("g")) {
                            iterator.remove();
                        }
                    }
                    // setup runs after the filtering, so it sees only the remaining units.
                    product.setup();
                    CartManager.get().showQuantityDialog(getActivity(), product);
                } else Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<CallbackProductDetails> call, Throwable t) {
                pb.dismiss();
                t.printStackTrace();
                // The toast is shown only while the fragment still has a context; the dialog has
                // been dismissed either way.
                if (getContext() != null) Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
