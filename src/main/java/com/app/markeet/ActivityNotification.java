/*
 * Lists the notifications kept in the local database, newest first as getNotificationList orders
 * them. The list is read at once in onCreate, so the loading spinner is hidden straight away.
 * HolderInfoView is given an empty-state message for when there are none. Each row shows title,
 * content and a relative time. A tap opens the news screen only for NEWS_INFO entries, passing
 * false so that leaving it does not start the main screen.
 */
package com.app.markeet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.holder.HolderInfoView;
import com.app.markeet.model.Notification;
import com.app.markeet.utils.TimeAgo;
import com.app.markeet.utils.Tools;

import java.util.Date;
import java.util.List;

/**
 * The push notifications stored on this device, newest first. A news entry opens that news item.
 */
public class ActivityNotification extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        // Data comes from the local database, not the network, so the shared layout's progress bar
        // is not needed.
        findViewById(R.id.pbLoading).setVisibility(View.GONE);
        Tools.onAppCompatActivityCreated(this, getString(R.string.title_activity_notification));

        RecyclerView rvList = findViewById(R.id.RecyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Read on the main thread during onCreate.
        List<Notification> list = new DatabaseHandler(this).getNotificationList();
        rvList.setAdapter(new Adapter(list));
        // The empty-state State, with its message and default icon, is given with list.isEmpty()
        // as the condition, so it applies only when there are no notifications.
        new HolderInfoView(this).content(rvList)
                .toggleIf(new HolderInfoView.State(R.string.msg_no_notification, R.drawable.notif_default, null, null), list.isEmpty());
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        List<Notification> mList;

        Adapter(List<Notification> list) {
            mList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Notification n = mList.get(position);
            holder.title.setText(n.getTitle());
            holder.content.setText(n.getContent());
            // Date reads created_at as epoch milliseconds, and TimeAgo turns that into a relative
            // label.
            holder.date.setText(TimeAgo.format(ActivityNotification.this, new Date(n.created_at)));
            holder.itemView.setOnClickListener(v -> {
                // Other types do nothing on tap. The constant is on the left, so a null type just
                // fails the test.
                if ("NEWS_INFO".equals(n.getType()))
                    ActivityNewsInfoDetails.navigate(ActivityNotification.this, n.obj_id, false);
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Holds the three text views of item_notification, found once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, date;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            content = v.findViewById(R.id.content);
            date = v.findViewById(R.id.date);
        }
    }
}
