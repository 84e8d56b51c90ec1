/*
 * Shows a driver's orders in a list and turns taps on each row into order status updates,
 * navigation or invoice and product views. setList gives the History items to the inner Adapter,
 * which binds each row and hands its bottom buttons to this fragment's onClick. onClick reads the
 * order status: waiting orders are approved or rejected, other orders are completed, or dispatched
 * and navigated to. Status changes pass through confirmUpdateOrder or go straight to updateOrder,
 * which posts an OrderStatus and, on success, runs the runnable from setRunnable to reload the
 * list. setTaskType must run before rows are created, and start and mNotificationSentList carry
 * state across taps.
 */
package com.app.markeet.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.app.markeet.R;
import com.app.markeet.ThisApplication;
import com.app.markeet.connection.API;
import com.app.markeet.connection.RetroHelper;
import com.app.markeet.data.Constant;
import com.app.markeet.holder.Dialog;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.History;
import com.app.markeet.model.OrderStatus;
import com.app.markeet.model.Respond;
import com.app.markeet.utils.FileUtils;
import com.app.markeet.utils.Permissions;
import com.app.markeet.utils.Queue;
import com.app.markeet.utils.TimeAgo;
import com.app.markeet.utils.Tools;
import com.app.markeet.widget.PDFViewer;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FragmentDriverTask extends Fragment implements View.OnClickListener {
    /**
     * Read only in the ViewHolder constructor, where 1 hides each row's bottom action bar; rows
     * already created keep their bar, so set it through setTaskType before the list is shown.
     */
    int mType;
    View mRootView;
    RecyclerView rvList;
    /**
     * Optional reload callback, run only after updateOrder gets a successful reply; when null, the
     * list is not refreshed after an update.
     */
    Runnable mGetTask;
    SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd EEE, H:mm a");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The loading indicator of the shared layout is hidden at once, and rvList is only found
        // here, so setList needs the view to exist.
        mRootView = inflater.inflate(R.layout.simple_list, container, false);
        mRootView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
        rvList = mRootView.findViewById(R.id.RecyclerView);
        return mRootView;
    }

    /**
     * Returns this, so the type can be chained onto construction before the fragment is added.
     */
    public FragmentDriverTask setTaskType(int type) {
        this.mType = type;
        return this;
    }

    public void setRunnable(Runnable runnable) {
        this.mGetTask = runnable;
    }

    /**
     * While the fragment has no activity, the call retries itself every 1500 ms until one is
     * attached. Each successful call builds a new layout manager and Adapter, replacing any
     * earlier list.
     */
    public void setList(List<History> list) {
        if (getActivity() == null) Queue.delay(() -> setList(list), 1500);
        else {
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            rvList.setAdapter(new Adapter(list));
        }
    }

    /**
     * The annotation and the manual trace both time this method, and inv.stop runs once the
     * request is queued, so neither covers the download itself.
     */
    @AddTrace(name = "FragmentDriverTask.downloadPDF")
    void downloadPDF(History history) {
        Trace inv = FirebasePerformance.startTrace("FragmentDriverTask.downloadPDF");
        String pdfName;
        if (Permissions.granted(getActivity(), Permissions.STORAGE)) {
            // The file name is keyed by order code, for example code 1234 gives
            // EDAY-INVOICE-1234.pdf. An existing file is opened with no network call, so each
            // invoice is fetched at most once while it stays on disk.
            pdfName = "EDAY-INVOICE-" + history.getCode() + ".pdf";
            if (FileUtils.isFileExist(pdfName))
                PDFViewer.start(getActivity(), "PDF.File", FileUtils.create(pdfName));
            else {
                Toast.makeText(getContext(), "Generating invoice, please wait", Toast.LENGTH_SHORT).show();
                // The order's invoice field is Base64-decoded and those raw bytes are posted as
                // the JSON body; the reply body is taken as the PDF.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.decode(history.getInvoice(), Base64.DEFAULT));
                Request request = new Request.Builder()
                        .url(Constant.INVOICE_GENERATOR_URL)
                        .post(body)
                        .build();
                Call c = RetroHelper.createBase(false).build().newCall(request);
                // OkHttp calls back on a background thread, which is why every toast from these
                // callbacks is posted through Queue.onUI.
                FirebasePerfOkHttpClient.enqueue(c, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Queue.onUI(getActivity(), () -> Toast.makeText(getActivity(), "Opps... Something went wrong... " + e.getMessage(), Toast.LENGTH_LONG).show());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // An error reply is not an invoice, so it is neither saved nor cached.
                            if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                            // The file is written before the viewer starts, so a later tap finds
                            // it through isFileExist and skips the request.
                            File f = FileUtils.create(pdfName);
                            FileUtils.setFileFromBytes(f, response.body().bytes());
                            PDFViewer.start(getActivity(), "PDF.File", f);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Queue.onUI(getActivity(), () -> Toast.makeText(getActivity(), "Opps... Something went wrong... " + e.getMessage(), Toast.LENGTH_LONG).show());
                        }
                    }
                });
            }
        } else {
            // When Permissions.show returns true, a dialog with an Allow button asks for the
            // permission; otherwise a plain dialog sends the user to system settings. No invoice
            // is fetched on this path, so the driver must tap again after granting.
            if (Permissions.show(getActivity(), Permissions.STORAGE))
                Dialog.with(getActivity())
                        .pretty(R.drawable.documents, R.string.ask_storage_title, R.string.ask_storage_msg)
                        .positive("Allow", v -> Permissions.ask(getActivity(), Permissions.STORAGE))
                        .negative("NOPE", null)
                        .show();
            else
                Dialog.with(getActivity()).plain("Storage Permission Required","E-DAY need to use the storage to store invoice file" +
                        "documents.png, please allow it under Settings -> Application -> E-DAY").show();
        }
        inv.stop();

    }

    @Override
    public void onClick(View v) {
        // The tag is the History that onBindViewHolder set on btnLeft and btnRight. The
        // OrderStatus begins with ids, code and type, and each branch fills status, title and
        // content.
        History h = (History) v.getTag();
        OrderStatus s = new OrderStatus().setCustomerId(h.getCustomerId()).setOrderId(h.getId()).setOrderCode(h.getCode()).setType("customer.order.status");
        // The status decides what the two buttons mean, matching the labels set in
        // onBindViewHolder: while waiting, left rejects and right approves; otherwise left
        // completes and right navigates.
        if (h.getStatus().equals("WAITING APPROVAL")) {
            ThisApplication.getInstance().saveCustomLogEvent("Driver.Order", "Set.Approve", String.valueOf(1));
            s.setStatus(v.getId() == R.id.btnLeft ? "REJECTED" : "APPROVED").setTitle("Order #" + h.getCode() + " has been " + (v.getId() == R.id.btnLeft ? "rejected!" : "approved!"));
            // The approval time is stamped on both approve and reject.
            s.getTimeline().setApprovedAt(System.currentTimeMillis());
            s.setContent(v.getId() == R.id.btnLeft ? "You may try to order again." : "Your order will be deliver on next day. Stay tuned, we will notify when order dispatching.");
            confirmUpdateOrder(s, h);
        } else {
            if (v.getId() == R.id.btnLeft) {
                // Logs the time from the last NAVIGATE tap to this COMPLETE tap; the timestamp is
                // not tied to the order, so it may come from another order.
                if (start > 0)
                    ThisApplication.getInstance().saveCustomLogEvent("Driver.Navigation", "Duration", String.valueOf(System.currentTimeMillis() - start));
                ThisApplication.getInstance().saveCustomLogEvent("Driver.Order", "Set.Completed", String.valueOf(1));
                s.setStatus("COMPLETED");
                s.setTitle("Order #" + h.getCode() + " is completed.");
                s.setContent("We make things done and in easy way, well done!");
                confirmUpdateOrder(s, h);
            } else {
                ThisApplication.getInstance().saveCustomLogEvent("Driver.Order", "Set.Dispatching", String.valueOf(1));
                // The DISPATCHING update, sent straight to updateOrder with no confirm dialog,
                // goes out once per order id in this fragment instance. For example, the first
                // NAVIGATE on order 42 sends it and records 42, and later taps only open
                // navigation. The id is recorded before the reply arrives, so a failed update is
                // not sent again on later taps.
                boolean notif_not_sent = true;
                for (int x : mNotificationSentList)
                    if (h.getId() == x) notif_not_sent = false;

                if (notif_not_sent) {
                    s.setStatus("DISPATCHING");
                    s.setTitle("Order #" + h.getCode() + " is on it's way!");
                    s.setContent("Knock knock, anybody home?");
                    mNotificationSentList.add(h.getId());
                    updateOrder(s, h);
                }
                String locPlace;
                // With a latlng of 3.1,101.6 and a name of Home this gives 3.1,101.6(Home). With
                // no latlng the position is 0,0 even when a name exists.
                if (h.getPlace().getLatlng() != null && h.getPlace().getName() != null)
                    locPlace = h.getPlace().getLatlng() + String.format("(%s)", h.getPlace().getName());
                else
                    locPlace = h.getPlace().getLatlng() != null ? h.getPlace().getLatlng() : "0,0";

                try {
                    String address = "";

                    // Joins features, name and address with commas, skipping the first two when
                    // null, so the separator only appears between present parts.
                    if (h.getPlace().getFeatures() != null)
                        address += h.getPlace().getFeatures();

                    if (h.getPlace().getName() != null)
                        address += ((address.isEmpty() ? "" : ", ") + h.getPlace().getName());

                    address += ((address.isEmpty() ? "" : ", ") + h.getPlace().getAddress());

                    // Splits on spaces, then on commas, so No 5, Jalan Baru gives the tokens No,
                    // 5, Jalan and Baru; String.split drops trailing empty pieces.
                    List<String> tokens = new ArrayList<>();
                    for (String s1 : address.split(" "))
                        for (String s2 : s1.split(","))
                            tokens.add(s2);

                    // Keeps the last token that parses as an int, so the example above gives 5. A
                    // last number of 0 counts the same as no number at all.
                    int hasNumber = 0;
                    for (String n : tokens)
                        try {
                            hasNumber = Integer.parseInt(n);
                        } catch (Exception x) {
                        }

                    // the second address line is only appended when the address holds no number
                    if (hasNumber == 0 && h.getPlace().getAddress2() != null)
                        address += ", " + h.getPlace().getAddress2();

                    ThisApplication.getInstance().saveCustomLogEvent("Driver.Navigation", "Construct.Address", "success");
                    ThisApplication.getInstance().saveCustomLogEvent("Driver.Order", "Driver.Order.Navigate.Start", String.valueOf(1));
                    // Records the navigation launch time. A later COMPLETE tap logs the elapsed
                    // time since this moment. Until a navigation is launched in this instance,
                    // start stays 0 and no duration is logged.
                    start = System.currentTimeMillis();
                    // Builds a geo URI of the form geo:<lat,lng>?q=<encoded address> and hands it
                    // to whichever app handles ACTION_VIEW. Navigation starts without a confirm
                    // dialog, unlike approve, reject and complete.
                    Uri gmmIntentUri = Uri.parse(String.format("geo:%s?q=%s", locPlace, Uri.encode(address)));
                    startActivity(new Intent(Intent.ACTION_VIEW, gmmIntentUri));
                } catch (Exception e) {
                    e.printStackTrace();
                    ThisApplication.getInstance().saveCustomLogEvent("Driver.Navigation", "Construct.Address", "failed");
                    Crashlytics.log("Exception on Building Address, Order Code: " + h.getCode());
                    Crashlytics.logException(e);
                    Dialog.with(getActivity()).
                            plain("Opps ! Something went wrong...",
                                    "Delivery address are too hard to read and build, You might need to manual enter navigation this time, " +
                                            "error has been recorder for further investigaion and improvement.").positive("OK", null).show();
                }
            }
        }
    }

    /**
     * The update runs only after CONFIRM; BACK closes the dialog and sends nothing.
     */
    void confirmUpdateOrder(OrderStatus status, History history) {
        Dialog.with(getActivity()).plain("Confirm Update Order", "Are you sure update order status to " + status.getStatus().toUpperCase() + ", this action will inform user.").
                negative("BACK", null).positive("CONFIRM", (dialog, which) -> updateOrder(status, history)).show();
    }

    void updateOrder(OrderStatus status, History history) {
        // Runs asynchronously through Retrofit. A reply counts as success only when the body
        // exists and getStatus is true; otherwise the toast shows the body's message, or the HTTP
        // message when there is no body.
        API.create().orderStatus(status).enqueue(new retrofit2.Callback<Respond>() {
            @Override
            public void onResponse(retrofit2.Call<Respond> call, retrofit2.Response<Respond> response) {
                // The screen was left before the answer came.
                if (getActivity() == null) return;
                if (response.body() != null && response.body().getStatus()) {
                    ThisApplication.getInstance().saveCustomLogEvent("API.Call", "Update.Order", "success");
                    Toast.makeText(getActivity(), "Order Updated", Toast.LENGTH_LONG).show();
                    // After a successful update, the list is reloaded through the runnable given
                    // to setRunnable, when one was set.
                    if (mGetTask != null) mGetTask.run();
                } else {
                    ThisApplication.getInstance().saveCustomLogEvent("API.Call", "Update.Order", "failed");
                    Toast.makeText(getActivity(), "Fail to update order: " + (response.body() != null ? response.body().getMsg() : response.message()), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Respond> call, Throwable t) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Fail to update order: " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Holds the list given to setList and also handles taps on each card and on its overflow
     * button.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {
        List<History> mList;

        public Adapter(List<History> mList) {

            this.mList = mList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_driver_task, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Recycled holders keep the colours of their last row, so the default colours are set
            // on every bind before the non-waiting branch overrides them with the accent colours.
            final History item = mList.get(position);
            // Tools.parseDate turns the creation time into milliseconds, which TimeAgo shows as a
            // relative time.
            String date = TimeAgo.format(getContext(), new Date(Tools.parseDate(item.getCreateAt())));
            holder.tvCode.setText("#" + item.getCode());
            holder.tvDate.setText(date);
            // Amounts show two decimals, for example 12.5 as RM 12.50.
            holder.tvAmount.setText(String.format("RM %.2f", item.getAmount()));
            holder.tvStatus.setText(item.getStatus());
            holder.itemView.setTag(item);
            holder.cvTop.setOnClickListener(this);
            // The card's tag is the overflow button view, not a History, so a card tap can be
            // passed on to that button.
            holder.cvTop.setTag(holder.btnMore);
            holder.btnMore.setOnClickListener(this);
            holder.btnMore.setTag(item);
            holder.tvAddress.setText(item.getPlace().getAddress());
            if (item.getContact() != null) {
                holder.tvNameContact.setText(item.getContact().getName() + ", " + item.getPhone());
                holder.tvComments.setText(item.getComment() == null || item.getComment().isEmpty() ? "-" : item.getComment());
            } else {
                holder.tvNameContact.setText("-");
                holder.tvComments.setText("-");
            }
            holder.cvTop.setCardBackgroundColor(Color.WHITE);
            holder.tvCode.setTextColor(getResources().getColor(R.color.grey_80));
            holder.tvStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
            holder.tvDate.setTextColor(getResources().getColor(R.color.grey_60));
            holder.tvAmount.setTextColor(getResources().getColor(R.color.grey_80));
            holder.btnMore.setColorFilter(getResources().getColor(R.color.grey_60));

            // The buttons are wired only while the bar is visible, which the ViewHolder
            // constructor decides from mType.
            if (holder.llBottomBar.getVisibility() == View.VISIBLE) {
                holder.btnRight.setTag(item);
                holder.btnLeft.setTag(item);
                if (item.getStatus().equals("WAITING APPROVAL")) {
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.vDivider.setVisibility(View.VISIBLE);
                    holder.btnLeft.setOnClickListener(FragmentDriverTask.this);
                    holder.btnRight.setOnClickListener(FragmentDriverTask.this);
                    holder.btnLeft.setText("Reject Order");
                    holder.btnRight.setText("Approve Order");
                } else {
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.vDivider.setVisibility(View.VISIBLE);
                    holder.btnLeft.setOnClickListener(FragmentDriverTask.this);
                    holder.btnRight.setOnClickListener(FragmentDriverTask.this);
                    holder.btnLeft.setText("COMPLETE");
                    holder.btnRight.setText("NAVIGATE");
                    holder.cvTop.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                    holder.tvCode.setTextColor(Color.WHITE);
                    holder.tvStatus.setTextColor(Color.WHITE);
                    holder.tvDate.setTextColor(getResources().getColor(R.color.text_second));
                    holder.tvAmount.setTextColor(getResources().getColor(R.color.text_second));
                    holder.btnMore.setColorFilter(getResources().getColor(R.color.text_second));
                }
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Finds the first row with a matching id, removes it and notifies only that position; a
         * missing id changes nothing.
         */
        public void remove(History history) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId() == history.getId()) {
                    mList.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The history menu is reused with the cancel action hidden; view invoice calls
            // downloadPDF and view products opens the cart's product list for the order.
            if (v.getId() == R.id.btnMore) {
                History h = (History) v.getTag();
                PopupMenu pm = new PopupMenu(getContext(), v);
                pm.getMenuInflater().inflate(R.menu.menu_history, pm.getMenu());
                pm.getMenu().findItem(R.id.acCancelOrder).setVisible(false);
                pm.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.acViewInvoice) downloadPDF(h);
                    if (item.getItemId() == R.id.acViewProducts)
                        CartManager.get().showProductList(getActivity(), h);
                    return true;
                });
                pm.show();
            }
            // A card tap performs a click on the overflow button, whose id then opens the same
            // popup.
            if (v.getId() == R.id.cvTop) ((View) v.getTag()).performClick();
        }
    }

    /**
     * Bottom bar visibility is fixed when the holder is created, because mType is checked only
     * here.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCode, tvDate, tvAmount, tvStatus, tvAddress, tvNameContact, tvComments;
        Button btnLeft, btnRight;
        LinearLayout llBottomBar;
        CardView cvTop;
        ImageView btnMore;

        View vDivider;
        public ViewHolder(View itemView) {
            super(itemView);
            tvCode = itemView.findViewById(R.id.tvCode);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvNameContact = itemView.findViewById(R.id.tvNameContact);
            tvComments = itemView.findViewById(R.id.tvComments);
            btnLeft = itemView.findViewById(R.id.btnLeft);
            btnRight = itemView.findViewById(R.id.btnRight);
            vDivider = itemView.findViewById(R.id.vDivider);
            llBottomBar = itemView.findViewById(R.id.llBottomBar);
            if (mType == 1) {
                llBottomBar.setVisibility(View.GONE);
            }
            cvTop = itemView.findViewById(R.id.cvTop);
            btnMore = itemView.findViewById(R.id.btnMore);
        }
    }

    /**
     * Milliseconds of the last navigation launch in this instance; 0 until the first launch.
     */
    long start;
    /**
     * Order ids whose DISPATCHING update was already sent by this fragment instance; held in
     * memory only, so a new instance sends again.
     */
    List<Integer> mNotificationSentList = new ArrayList<>();
}
