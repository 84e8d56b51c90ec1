/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. Data messages become
 * Notification objects stamped with the current time and marked unread. Driver-type ones are
 * dropped after logging, authenticated system commands run without a notification, and the rest
 * are stored through DatabaseHandler and then shown, with an image loaded first for product and
 * news items. Messages carrying only a notification payload are shown as plain title and body.
 * Each shown notification opens ActivityMain, gets a time-based id and triggers a vibration plus
 * the default sound.
 */
package com.app.markeet.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import com.app.markeet.ActivityMain;
import com.app.markeet.ActivitySplash;
import com.app.markeet.R;
import com.app.markeet.data.Constant;
import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.data.SharedPref;
import com.app.markeet.model.Notification;
import com.app.markeet.utils.CallbackImageNotif;
import com.app.markeet.utils.Log;
import com.app.markeet.utils.Queue;
import com.app.markeet.utils.Reflex;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmMessagingService extends FirebaseMessagingService {

    private SharedPref sharedPref;
    /**
     * Vibration length in milliseconds for each shown notification.
     */
    private static int VIBRATION_TIME = 500;
    private DatabaseHandler db;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(this,"onMessageReceived");
        // Any non-empty data map takes this path, even when the message also carries a
        // notification block, which is then ignored.
        if (remoteMessage.getData()!=null && remoteMessage.getData().size() > 0) { // data payload
            Log.d(this,"RemoteMessage.Data",remoteMessage.getData());
            Notification notification = Reflex.inflate(Reflex.flat(remoteMessage.getData()),Notification.class);
            // Time values replace any id or created_at from the payload, and read is forced to
            // false, so each received message is stored as new.
            notification.id = System.currentTimeMillis();
            notification.created_at = System.currentTimeMillis();
            notification.read = false;
            if(notification.getType() != null){
                // Any type containing "driver", such as "driver.order", ends handling here.
                // Nothing is stored or shown; the raw data is logged and sent to Crashlytics
                // Base64-encoded.
                if(notification.getType().contains("driver")){
                    Log.wtf(this,"Driver's Notification occur in Driver's App or Customer Token Holder", remoteMessage.getData());
                    Crashlytics.log(android.util.Log.ASSERT,"FCM","msg=Driver's Notification occur in Driver's App or Customer Token Holder&object="+Base64.encodeToString(Reflex.flat(remoteMessage.getData()).getBytes(),Base64.DEFAULT));
                    return;
                }
            }
            try {
                // A command is honoured only when the type is "system" and the content equals the
                // key_api_security string resource. Putting the literals first keeps a null type
                // or content from throwing.
                if("system".equals(notification.getType())&&getString(R.string.key_api_security).equals(notification.getContent())){
                    if("cache.clear".equals(notification.getOrderCode())){
                        Crashlytics.log("Receive command: "+notification.getType()+"."+notification.getOrderCode());
                        // Empties both preference files, then restarts at ActivitySplash in a new
                        // task that replaces the current one. NEW_TASK is required because a
                        // service has no activity task to start from.
                        SharedPref.getInstance().clearCache();
                        try {
                            Intent intent = new Intent(this,ActivitySplash.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            this.startActivity(intent);
                        }catch (Exception e){
                            Crashlytics.logException(e);
                        }
                    }
                    // Every authenticated system message returns here, known command or not, so it
                    // is never stored or shown.
                    return;
                }
            }catch (Exception e){
                // If checking or running the command throws, the failure is reported and handling
                // falls through, so the message is stored and shown like an ordinary one.
                Crashlytics.log("Exception while execute command: "+notification.getType()+"."+notification.getOrderCode());
                Crashlytics.logException(e);
            }
            sharedPref = new SharedPref(this);
            // db must be set before prepareImageNotification runs, because its image-failure path
            // saves through it.
            db = new DatabaseHandler(this);
            saveNotification(notification);
            prepareImageNotification(notification); // notif prepare image before show
        } else { // notification payload
            Log.d(this,"RemoteMessage.Notification",remoteMessage.getNotification());
            if (remoteMessage.getNotification()!= null) {
                showNotification(remoteMessage.getNotification());
            }
        }
    }

    private void prepareImageNotification(final Notification notif) {
        // Without a type no image URL can be chosen, so the notification is shown at once.
        if(notif.getType()==null){
            showNotification(notif, null);
            return;
        }
        String urlImg = null;
        // Types are matched exactly and case-sensitively. Only these two build an image URL from
        // notif.image; all other types are shown without a picture.
        if (notif.getType().equals("PRODUCT"))urlImg = Constant.getURLimgProduct(notif.image);
        if (notif.getType().equals("NEWS_INFO"))urlImg = Constant.getURLimgNews(notif.image);

        if(urlImg!=null){
            glideLoadImageFromUrl(this, urlImg, new CallbackImageNotif() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    showNotification(notif, bitmap);
                }
                @Override
                public void onFailed(String error) {
                    // Each failure at or below the limit bumps retry, stores the notification with
                    // the new count and tries again after 3 s. With the limit at 2 and retry
                    // starting at 0, loads run with retry 0, 1, 2 and 3, and the fourth failure
                    // finds 3 > 2 and shows the notification without an image.
                    if(notif.retry<= Constant.LOAD_IMAGE_NOTIF_RETRY){
                        notif.retry++;
                        Queue.delay(new Runnable() {
                            @Override
                            public void run() {
                                prepareImageNotification(notif);
                            }
                        },3000L);
                        db.saveNotification(notif);
                    } else {
                        showNotification(notif,null);
                    }
                }
            });
        } else {
            showNotification(notif, null);
        }

    }

    private void showNotification(RemoteMessage.Notification notification){
        Intent intent = new Intent(this, ActivityMain.class);
        // A distinct request code keeps each PendingIntent separate. The same time-based value,
        // cut to int, serves as the notification id below, so a new notification does not replace
        // an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

        NotificationCompat.Builder Mbuilder = new NotificationCompat.Builder(this, this.getResources().getString(R.string.notif_ch_default));
        Mbuilder.setContentTitle(notification.getTitle());
        Mbuilder.setContentText(notification.getBody());
        Mbuilder.setSmallIcon(R.drawable.notif_default);
        // Only lights come from the defaults; vibration and sound come from vibrationAndPlaySound
        // instead.
        Mbuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        Mbuilder.setContentIntent(pendingIntent);
        Mbuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), Mbuilder.build());
        vibrationAndPlaySound();
    }

    /**
     * image is non-null only when prepareImageNotification loaded one, which happens only for
     * PRODUCT and NEWS_INFO types.
     */
    private void showNotification(Notification notif, final Bitmap image){
        Intent intent = new Intent(this, ActivityMain.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getResources().getString(R.string.notif_ch_default));
        builder.setSmallIcon(R.drawable.notif_default);
        builder.setContentTitle(notif.getTitle());
        builder.setContentText(notif.getContent());

        // A missing status, or one matching none of the keys, keeps the payload title.
        if("customer.order.status".equals(notif.getType())) { // Customers orders notification
            // For order status messages, the collapsed text shows only the order code, while the
            // expanded view shows the payload title as body and the content as heading.
            NotificationCompat.BigTextStyle bi = new NotificationCompat.BigTextStyle();
            builder.setContentText("Order #"+notif.getOrderCode());
            bi.bigText(notif.getTitle());
            bi.setBigContentTitle(notif.getContent());
            bi.setSummaryText("Tap to view more.");
            // Each known status swaps in its own icon and a fixed title. The status is compared
            // with string resources, so changing those values changes which messages match.
            if(this.getString(R.string.key_status_approved).equals(notif.getStatus())){
                builder.setSmallIcon(R.drawable.notif_status_approved);
                builder.setContentTitle("Your order has been approved!");
            }
            if(this.getString(R.string.key_status_dispatching).equals(notif.getStatus())){
                builder.setSmallIcon(R.drawable.notif_status_dispatching);
                builder.setContentTitle("Your order are on it's way!");
            }
            if(this.getString(R.string.key_status_completed).equals(notif.getStatus())){
                builder.setSmallIcon(R.drawable.notif_status_completed);
                builder.setContentTitle("Your order has been delivered!");
            }
            if(this.getString(R.string.key_status_rejected).equals(notif.getStatus())){
                builder.setSmallIcon(R.drawable.notif_status_rejected);
                builder.setContentTitle("Your order has been rejected!");
            }
            builder.setStyle(bi);
            // Signals any receiver registered for "refresh.required", then sets
            // Notification.Receive in MAIN_PREF; clearCache erases that flag.
            sendBroadcast(new Intent().setAction("refresh.required"));
            SharedPref.get().edit().putBoolean("Notification.Receive",true).apply();
        }

        if("driver.order".equals(notif.getType())) { // Drivers orders notification
            NotificationCompat.BigTextStyle bi = new NotificationCompat.BigTextStyle();
            if(this.getResources().getString(R.string.key_status_new).equals(notif.getStatus())) {
                builder.setSmallIcon(R.drawable.notif_status_new);
                builder.setContentTitle("You receive a new order!");
                builder.setContentText("Tap to view more.");
                builder.setContentTitle(notif.getTitle());
                builder.setContentText(notif.getContent());
                bi.bigText(notif.getContent());
                bi.setBigContentTitle(notif.getTitle());
                bi.setSummaryText("Tap to view more.");
            }
            if(this.getResources().getString(R.string.key_status_cancelled).equals(notif.getStatus())) {
                builder.setSmallIcon(R.drawable.notif_status_new);
                builder.setContentTitle(notif.getTitle());
                builder.setContentText(notif.getContent());
                bi.bigText(notif.getContent());
                bi.setBigContentTitle(notif.getTitle());
                bi.setSummaryText("Tap to view more.");
            }
            sendBroadcast(new Intent().setAction("refresh.required"));
        }

        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(pendingIntent);

        // Order status types never arrive here with a bitmap, so this picture style applies only
        // to product and news messages and never replaces the big-text style.
        if(image!=null){
            NotificationCompat.BigPictureStyle bi = new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(notif.getContent());
            builder.setStyle(bi);
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());

        vibrationAndPlaySound();
    }

    private void vibrationAndPlaySound() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(VIBRATION_TIME);

        // Plays the user's default notification sound directly through a Ringtone rather than
        // through the notification itself.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(this, notification);
        r.play();
    }

    private void glideLoadImageFromUrl(final Context ctx, final String url, final CallbackImageNotif callback){
        // Glide's into() has to run on the main thread, while onMessageReceived runs on a
        // background thread. The load is therefore posted to the main looper, and both callbacks
        // fire there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(ctx)
                        .load(url)
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.onSuccess(resource);
                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The message is null when Glide reports no exception;
                        // prepareImageNotification does not read it.
                        callback.onFailed(e == null ? null : e.getMessage());
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
            }
        });
    }

    // save notification to db
    private void saveNotification(Notification notif) {
        db.saveNotification(notif);
    }

}
