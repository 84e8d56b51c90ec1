/*
 * Gates app start on a server check. With no network it shows a dialog whose only effect is to
 * close the screen. Otherwise it asks the server for info, passing the installed version code. A
 * successful response whose info is active opens ActivityMain and finishes the splash, and an
 * inactive one shows the update dialog. Any other response, or a failed call, shows a dialog whose
 * retry button repeats the request.
 */
package com.app.markeet;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import com.app.markeet.connection.RetroHelper;
import com.app.markeet.connection.callbacks.CallbackInfo;
import com.app.markeet.data.SharedPref;
import com.app.markeet.utils.CallbackDialog;
import com.app.markeet.utils.DialogUtils;
import com.app.markeet.utils.NetworkCheck;
import com.app.markeet.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tools.setSystemBarColorDarker(this, "#EEF8FE");
        if (!NetworkCheck.isConnect(this)) {
            dialogNoInternet();
        } else {
            requestInfo();
        }

        // The request runs asynchronously, so the layout is in place before its callback can run.
        setContentView(R.layout.activity_splash);
    }

    private void validateCode(Intent i, Editable s) {
        if( s.length() == 6 ) {
            if(s.toString().equals("771188")) {
                SharedPref.get().edit().putBoolean("ASKED", true).apply();
                startActivity(i);
                finish();
            } else findViewById(R.id.tvError).setVisibility(View.VISIBLE);
        } else findViewById(R.id.tvError).setVisibility(View.INVISIBLE);
    }

    private void requestInfo() {
        // enqueue runs the call in the background, then exactly one of onResponse or onFailure
        // runs.
        Call<CallbackInfo> callbackCall = RetroHelper.createAPI().getInfo(Tools.getVersionCode(this));
        callbackCall.enqueue(new Callback<CallbackInfo>() {
            @Override
            public void onResponse(Call<CallbackInfo> call, Response<CallbackInfo> response) {
                CallbackInfo resp = response.body();
                // A null body (as with an unsuccessful HTTP response), a status other than
                // "success", or missing info all count as an unreachable server.
                if (resp != null && resp.status.equals("success") && resp.info != null ) {
                    if (resp.info.active ) {
                        // Finishing the splash removes it from the back stack, so Back from the
                        // main screen does not return here.
                        Intent i = new Intent(ActivitySplash.this, ActivityMain.class);
                        startActivity(i);
                        finish();
                    } else {
                        dialogOutDate();
                    }
                } else {
                    dialogServerNotConnect();
                }
            }

            @Override
            public void onFailure(Call<CallbackInfo> call, Throwable t) {
                // Network errors and unreadable responses land here and get the same retry dialog
                // as a bad response.
                Log.e("onFailure", t.getMessage());
                dialogServerNotConnect();
            }
        });
    }

    /**
     * Try again dismisses the dialog and calls requestInfo again, which can show this dialog once
     * more. Close finishes the activity without dismissing the dialog first.
     */
    public void dialogServerNotConnect() {
        new DialogUtils(this).buildDialogWarning(R.string.title_unable_connect, R.string.msg_unable_connect, R.string.TRY_AGAIN, R.string.CLOSE, R.drawable.img_no_connect, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                requestInfo();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                finish();
            }
        }).show();
    }

    public void dialogNoInternet() {
        // Uses the single-button overload. Both callbacks dismiss and finish, so this screen
        // offers no way to retry.
        new DialogUtils(this).buildDialogWarning(R.string.title_no_internet, R.string.msg_no_internet, R.string.CLOSE, R.drawable.img_no_internet, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    public void dialogOutDate() {
        // Update opens the app's store page; both buttons close this screen.
        new DialogUtils(this).buildDialogWarning(R.string.title_app_out_date, R.string.msg_app_out_date, R.string.UPDATE, R.string.CLOSE, R.drawable.img_app_outdate, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                // The store page is built from the build's application id, so each flavor opens
                // its own listing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
                finish();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                finish();
            }
        }).show();
    }

}
