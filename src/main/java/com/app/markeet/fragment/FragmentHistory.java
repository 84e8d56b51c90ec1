/*
 * Shows the signed-in customer's order history as a list and lets each order be cancelled, have
 * its products shown, or have its invoice PDF viewed, opened or shared. onViewCreated builds the
 * views and two info states, a login prompt and an empty-list notice; onResume and a completed
 * login call getHistory, whose result either keeps the empty notice or fills the Adapter, with
 * later loads merged through DiffUtil. Each row's more button opens a popup whose items depend on
 * the order's age and status. Invoice items need storage permission and go through getInvoice,
 * which fetches invoice data when the order has none. They then go to downloadPDF, which reuses a
 * saved file or downloads or generates one and saves it before onFileReady acts on it.
 */
package com.app.markeet.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.markeet.R;
import com.app.markeet.connection.API;
import com.app.markeet.connection.Handler;
import com.app.markeet.connection.RetroHelper;
import com.app.markeet.connection.StatusHandler;
import com.app.markeet.data.Constant;
import com.app.markeet.data.SharedPref;
import com.app.markeet.holder.Dialog;
import com.app.markeet.holder.HolderInfoView;
import com.app.markeet.manager.AppManager;
import com.app.markeet.manager.CartManager;
import com.app.markeet.model.Customer;
import com.app.markeet.model.History;
import com.app.markeet.model.OrderStatus;
import com.app.markeet.model.Respond;
import com.app.markeet.utils.FileUtils;
import com.app.markeet.utils.Permissions;
import com.app.markeet.utils.Queue;
import com.app.markeet.utils.TimeAgo;
import com.app.markeet.utils.Tools;
import com.app.markeet.widget.PDFViewer;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every view field is assigned in onViewCreated, so methods that touch them rely on it having run;
 * getHistory checks this through mRootView and getActivity.
 */
@AddTrace(name="FragmentHistory")
public class FragmentHistory extends Fragment {

    /**
     * Both states are built in onViewCreated and swapped into vhInfoView: stNothing's button
     * reloads the history, stLogin's button starts the login flow.
     */
    HolderInfoView.State stNothing, stLogin;
    /**
     * The pattern yields day, month and four-digit year digits with no separators, and
     * Locale.ENGLISH fixes the digits whatever the device locale is.
     */
    SimpleDateFormat mFileDate = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
    /**
     * Filled in downloadPDF with the date digits and the order code; the resulting name is also
     * the key for the saved-file check there.
     */
    String mFileName = "INVOICE-%s-%s.pdf";
    View mRootView;
    ProgressBar pbLoading;
    RecyclerView rvList;
    HolderInfoView vhInfoView;
    ProgressDialog pb;
    TextView tvToolbarTitle;
    Button btnToolbarAction;

    @Override
    @Nullable
    @AddTrace(name="Fragment.onCreateView")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The trace covers only the layout inflation and is stopped before returning.
        Trace t =FirebasePerformance.startTrace("Fragment.onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.simple_list, container, false);
        t.stop();
        return mRootView;
    }

    @Override
    @AddTrace(name="Fragment.onViewCreated")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Trace vt =FirebasePerformance.startTrace("Fragment.onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        pbLoading = mRootView.findViewById(R.id.pbLoading);
        rvList = mRootView.findViewById(R.id.RecyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // vhInfoView is given rvList as its content, and the info states below are shown through
        // it.
        vhInfoView = new HolderInfoView(view).content(rvList);

        pb = new ProgressDialog(getContext());
        pb.setMessage(getString(R.string.inv_generating));
        pb.setIndeterminate(true);
        pb.setCancelable(false);
        pb.setCanceledOnTouchOutside(false);

        // The loading bar stays hidden until getHistory starts a request.
        pbLoading.setVisibility(View.GONE);

        mRootView.findViewById(R.id.cvToolbar).setVisibility(View.GONE);
        tvToolbarTitle = mRootView.findViewById(R.id.tvToolbarTitle);
        btnToolbarAction = mRootView.findViewById(R.id.btnToolbarAction);
        tvToolbarTitle.setText(getResources().getString(R.string.menu_invoice));

        stNothing = new HolderInfoView.State(
                getString(R.string.inv_no_invoice),
                R.drawable.bill,
                getString(R.string.ac_refresh),
                v -> getHistory());

        stLogin = new HolderInfoView.State(
                getString(R.string.inv_login_and_view),
                R.drawable.login,
                getString(R.string.ac_login_now),
                v -> AppManager.login(getActivity(), new Handler<Customer>() {
                    @Override
                    public void onData(Customer data) {
                        onLogin(data);
                    }
                }));

        // With no stored token the login prompt is shown; otherwise the empty notice is shown
        // until a history load fills the list.
        vhInfoView.showIf(stLogin, stNothing, SharedPref.getInstance().getToken() == null);
        vt.stop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The history is fetched again on every resume, but only while attached and holding a
        // token; the empty notice is shown first while the request runs.
        if (getActivity() != null && SharedPref.getInstance().getToken() != null) {
            vhInfoView.show(stNothing);
            getHistory();
        }
    }

    /**
     * Reached from the login handler in stLogin; the delivered customer is not read, the history
     * is simply reloaded.
     */
    void onLogin(Customer customer) {
        getHistory();
    }

    public void getHistory() {
        // Before onCreateView, or once detached, there are no views or activity to update, so the
        // request is skipped.
        if (mRootView == null || getActivity() == null) return;
        pbLoading.setVisibility(View.VISIBLE);
        API.create().getHistory().enqueue(new Handler<List<History>>() {
            @Override
            public void onData(List<History> list) {
                pbLoading.setVisibility(View.GONE);
                // An empty list shows stNothing. Otherwise the runnable posts to the UI thread and
                // puts the list into the adapter.
                vhInfoView.toggleIf(stNothing, list.size() == 0, () -> Queue.onUI(getActivity(), () -> {
                    pbLoading.setVisibility(View.GONE);

                    // The first load creates the adapter. Later loads go through setList so that
                    // only changed rows are redrawn.
                    if (rvList.getAdapter() == null) rvList.setAdapter(new Adapter(list));
                    else ((Adapter) rvList.getAdapter()).setList(list);
                }));
            }
        });
    }

    void cancelOrder(History data) {
        // The cancel request identifies the order by both its id and its code. On success a toast
        // is shown and the history is reloaded so the new status appears in the row.
        OrderStatus status = new OrderStatus()
                .setOrderId(data.getId())
                .setOrderCode(data.getCode());

        API.create().orderCancel(status).enqueue(new StatusHandler() {
            @Override
            public void onSuccess(Respond respond) {
                Toast.makeText(getContext(), R.string.order_cancel_success, Toast.LENGTH_LONG).show();
                getHistory();
            }
        });
    }

    @AddTrace(name="FragmentHistory.downloadPDF")
    void downloadPDF(History history, int action) {
        Trace t =FirebasePerformance.startTrace("FragmentHistory.downloadPDF");
        // The creation time is parsed to milliseconds and formatted as date digits, so the same
        // order always maps to the same file name.
        String date = mFileDate.format(new Date(Tools.parseDate(history.getCreateAt())));
        String fileName = String.format(mFileName, date, history.getCode());

        // A file saved by an earlier download is handed straight to onFileReady with no network
        // request.
        if (FileUtils.isFileExist(fileName)) {
            onFileReady(FileUtils.create(fileName), action, history);
        } else {
            // The invoice is either a short link to the PDF or a Base64 JSON payload for the generator service
            Request request;
            String url = history.getInvoice().substring(0, 10);
            if (history.getInvoice().length() < 100 && (url.contains("http://") || url.contains("https://"))) {
                request = new Request.Builder().url(history.getInvoice()).get().build();
            } else {
                RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                        Base64.decode(history.getInvoice(), Base64.DEFAULT));
                request = new Request.Builder().url(Constant.INVOICE_GENERATOR_URL).post(body).build();
            }

            // The call is enqueued through FirebasePerfOkHttpClient so the request is timed;
            // OkHttp runs both callbacks off the UI thread.
            OkHttpClient client = RetroHelper.createBase(false).build();
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    FirebaseCrash.log("downloadPDF.onFailure got exception, order id "+history.getId());
                    FirebaseCrash.report(e);
                    // The toast is posted through Queue.onUI because this callback does not run on
                    // the UI thread.
                    Queue.onUI(getActivity(), () -> Toast.makeText(getActivity(),"Opps... Something went wrong... "+ e.getMessage(),Toast.LENGTH_LONG).show());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                    try {
                            // An error reply is not an invoice, so it is neither saved nor cached.
                            if (!response.isSuccessful()) throw new IOException(response.code() + " " + response.message());
                            // The bytes are written under the name built from the date and code,
                            // so the next request for this order hits the saved-file branch.
                            File file = FileUtils.create(fileName);
                            FileUtils.setFileFromBytes(file, response.body().bytes());
                            onFileReady(file, action, history);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Queue.onUI(getActivity(), () -> Toast.makeText(getActivity(),"Opps... Something went wrong... "+ e.getMessage(),Toast.LENGTH_LONG).show());
                        FirebaseCrash.log("downloadPDF.onResponse got exception, order id " + history.getId());
                        FirebaseCrash.report(e);
                        }
                    }
                });
        }
        // Stopped right after the request is enqueued, so the trace does not include the download
        // itself.
        t.stop();
    }

    // action: 0 = view, 1 = open folder, 2 = share
    void onFileReady(File file, int action, History history) {
        if (action == 0) {
            PDFViewer.start(getActivity(), "PDF.File", file);
        }

        if (action == 1) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The file URI is given a wildcard MIME type, and the chooser lets the user pick any
            // app that accepts it.
            i.setDataAndType(Uri.fromFile(file), "*/*");
            startActivity(Intent.createChooser(i, "Open Folder"));
        }

        if (action == 2) {
            // The PDF is offered as a stream attachment, with the order code in the subject and
            // the file name as the body text.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("application/pdf");
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            i.putExtra(Intent.EXTRA_SUBJECT, "E-DAY Invoice Order#" + history.getCode());
            i.putExtra(Intent.EXTRA_TEXT, file.getName());
            startActivity(Intent.createChooser(i, getString(R.string.ac_send_file)));
        }
    }

    void getInvoice(History history, int action) {
        // An order with no invoice data first asks the API for it. setInvoice stores the data on
        // the History so a later tap on the same object goes straight to downloadPDF.
        if (history.getInvoice() == null || history.getInvoice().isEmpty()) {
            Toast.makeText(getContext(), R.string.inv_generating, Toast.LENGTH_SHORT).show();
            API.create().getInvoice(history.getId()).enqueue(new Handler<String>() {
                @Override
                public void onData(String data) {
                    history.setInvoice(data);
                    downloadPDF(history, action);
                }
            });
        } else {
            downloadPDF(history, action);
        }
    }

    /**
     * Binds History rows and serves as the one click listener for every row's more button; the
     * clicked order is carried in that button's tag.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        List<History> mList;

        public Adapter(List<History> list) {
            this.mList = list;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_order_history, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            History item = mList.get(position);
            // The creation time is parsed to milliseconds and shown as relative time by TimeAgo.
            String time = TimeAgo.format(getContext(), new Date(Tools.parseDate(item.getCreateAt())));
            holder.tvCode.setText(item.getCode());
            holder.tvDate.setText(time);
            // The amount gets two decimals and an "RM " prefix, so 12.5 shows as "RM 12.50" in
            // locales that use a period.
            holder.tvAmount.setText(String.format(Locale.getDefault(), "RM %.2f", item.getAmount()));
            holder.tvStatus.setText(item.getStatus());
            // The tag is rewritten on every bind because holders are recycled, so onClick always
            // receives the order currently in the row.
            holder.btnMore.setTag(item);
            holder.btnMore.setOnClickListener(this);


        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override

        public void onClick(View view) {
            if (view.getId() == R.id.btnMore) {
                History history = (History) view.getTag();
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_history, popupMenu.getMenu());
                // Send invoice starts visible and is hidden below only for cancelled or rejected
                // orders.
                popupMenu.getMenu().findItem(R.id.acSendInvoice).setVisible(true);

                // Cancel is hidden once two hours have passed since creation, or when the status
                // matches dispatching, cancelled or rejected. For example, an order created three
                // hours ago fails the time test, so the item is hidden.
                if (Tools.parseDate(history.getCreateAt()) + TimeUnit.HOURS.toMillis(2) < System.currentTimeMillis() || history.getStatus().equals(getResources().getString(R.string.key_status_dispatching)) || history.getStatus().equals(getResources().getString(R.string.key_status_cancelled)) || history.getStatus().equals(getResources().getString(R.string.key_status_rejected)))
                    popupMenu.getMenu().findItem(R.id.acCancelOrder).setVisible(false);

                // Cancelled and rejected orders lose both invoice items. View products and open
                // folder stay in the menu.
                if (history.getStatus().equals(getResources().getString(R.string.key_status_cancelled)) || history.getStatus().equals(getResources().getString(R.string.key_status_rejected))) {
                    popupMenu.getMenu().findItem(R.id.acViewInvoice).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.acSendInvoice).setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.acViewInvoice || item.getItemId() == R.id.acSendInvoice || item.getItemId() == R.id.acOpenFolder) {
                        // With storage permission granted, the item is mapped to the action code
                        // used by onFileReady. If Permissions.show returns true, a prompt whose
                        // Allow button requests the permission is shown. Otherwise a plain dialog
                        // explains that storage is disallowed.
                        if (Permissions.granted(getActivity(), Permissions.STORAGE)) {
                            if (item.getItemId() == R.id.acViewInvoice) getInvoice(history, 0);
                            if (item.getItemId() == R.id.acOpenFolder)
                                getInvoice(history, 1);
                            if (item.getItemId() == R.id.acSendInvoice) getInvoice(history, 2);
                        } else if (Permissions.show(getActivity(), Permissions.STORAGE)) {
                            com.app.markeet.holder.Dialog
                                    .with(getActivity())
                                    .pretty(R.drawable.documents, R.string.ask_storage_title, R.string.ask_storage_msg)
                                    .positive(R.string.ALLOW, v -> Permissions.ask(getActivity(), Permissions.STORAGE))
                                    .negative(R.string.NO, null)
                                    .show();
                        } else {
                            com.app.markeet.holder.Dialog
                                    .with(getActivity())
                                    .plain(getString(R.string.perm_disallowed_storage_title), getString(R.string.perm_disallowed_storage_msg))
                                    .show();
                        }
                    }

                    if (item.getItemId() == R.id.acViewProducts) {
                        CartManager.get().showProductList(getActivity(), history);
                    }

                    if (item.getItemId() == R.id.acCancelOrder) {
                        // The two-hour limit is checked again at tap time because the menu can
                        // stay open past it. For example, a menu opened at 1h59m and tapped at
                        // 2h01m gets the toast, and the rows are rebound.
                        if (Tools.parseDate(history.getCreateAt()) + TimeUnit.HOURS.toMillis(2) < System.currentTimeMillis()) {
                            Toast.makeText(getContext(), R.string.order_cancel_exceed_time_msg, Toast.LENGTH_LONG).show();
                            notifyDataSetChanged();
                        } else {
                            // Only the confirm button calls cancelOrder; the negative button just
                            // closes the dialog.
                            com.app.markeet.holder.Dialog
                                    .with(getActivity())
                                    .plain(getString(R.string.order_cancel_confirm), getString(R.string.order_cancel_msg))
                                    .positive(R.string.order_action_confirm, (dialogInterface, i) -> cancelOrder(history))
                                    .negative(R.string.order_cancel_no)
                                    .icon(R.drawable.error)
                                    .show();
                        }
                    }
                    // Every item click is reported as handled.
                    return true;
                });
                popupMenu.show();

            }
        }


        public void setList(List<History> newList) {
            // When the adapter holds no items, the new list is taken as is and a full redraw is
            // requested.
            if (mList == null || mList.size() == 0) {
                mList = newList;
                notifyDataSetChanged();
            }

            // The previous list is captured before mList is replaced so the diff callback can
            // compare the old rows with the new ones.
            List<History> oldList = mList;
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return newList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows are matched by order id and count as unchanged when their status
                    // strings are equal. A change in any other field, such as the amount, does not
                    // trigger a rebind.
                    return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return oldList.get(oldItemPosition).getStatus()
                            .equals(newList.get(newItemPosition).getStatus());
                }
            });
            // mList is replaced before the updates are dispatched so that rebinds read the new
            // items.
            this.mList = newList;
            diffResult.dispatchUpdatesTo(this);
        }
    }

    /**
     * Holds a row's views, looked up once when the row is inflated and reused on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCode, tvDate, tvAmount, tvStatus;
        ImageView btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            btnMore = itemView.findViewById(R.id.btnMore);
            tvCode = itemView.findViewById(R.id.tvCode);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }

}
