/*
 * Displays one news item fetched by the id in the launch intent. onCreate finds the title, content
 * and image views, then requests the item. The data callback fills them and sets the toolbar
 * title, while both failure callbacks put a failure message in the title. finish checks the flag
 * passed to navigate and, when it is set, starts the main screen before closing.
 */
package com.app.markeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.connection.API;
import com.app.markeet.connection.Handler;
import com.app.markeet.data.Constant;
import com.app.markeet.model.NewsInfo;
import com.app.markeet.model.Respond;
import com.app.markeet.utils.Tools;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One news item, loaded from the server by id. Opened from a notification, leaving it opens the
 * main screen.
 */
public class ActivityNewsInfoDetails extends BaseActivity {

    /**
     * Keys for the news id and the opened-from-notification flag; navigate writes both, onCreate
     * reads the id and finish reads the flag.
     */
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    public static void navigate(Activity activity, long id, boolean fromNotification) {
        Intent i = new Intent(activity, ActivityNewsInfoDetails.class);
        i.putExtra(EXTRA_OBJECT_ID, id);
        i.putExtra(EXTRA_FROM_NOTIF, fromNotification);
        activity.startActivity(i);
    }

    TextView tvTitle, tvContent;
    ImageView ivImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info_details);
        tvTitle = findViewById(R.id.title);
        tvContent = findViewById(R.id.content);
        ivImage = findViewById(R.id.image);

        // A missing id extra becomes -1 and is sent to the server as it is.
        API.create().getNewsDetails(getIntent().getLongExtra(EXTRA_OBJECT_ID, -1)).enqueue(new Handler<NewsInfo>() {
            @Override
            public void onData(NewsInfo news) {
                tvTitle.setText(news.title);
                tvContent.setText(news.content);
                Tools.displayImageOriginal(ActivityNewsInfoDetails.this, ivImage, Constant.getURLimgNews(news.image));
                Tools.onAppCompatActivityCreated(ActivityNewsInfoDetails.this, news.title);
            }

            // onFail gets a Response and onFailure gets a Throwable from Retrofit; either way the
            // title shows the same failure message.
            @Override
            public void onFail(Call<Respond<NewsInfo>> call, Response<Respond<NewsInfo>> response) {
                tvTitle.setText(R.string.failed_load_news);
            }

            @Override
            public void onFailure(Call<Respond<NewsInfo>> call, Throwable t) {
                tvTitle.setText(R.string.failed_load_news);
            }
        });
    }

    /**
     * When the flag is set, ActivityMain is started before super.finish, so closing this screen
     * lands on the main screen. The flag defaults to false.
     */
    @Override
    public void finish() {
        if (getIntent().getBooleanExtra(EXTRA_FROM_NOTIF, false)) {
            startActivity(new Intent(this, ActivityMain.class));
        }
        super.finish();
    }
}
