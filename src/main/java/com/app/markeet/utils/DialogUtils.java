/*
 * Builds non-cancelable warning dialogs from resource ids, using the activity given at
 * construction. The five-argument overload passes -1 as the negative text, and the six-argument
 * one takes that as the sign to hide the negative button. Both buttons forward to the
 * CallbackDialog with the dialog itself. The dialog comes back unshown.
 */
package com.app.markeet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.R;

public class DialogUtils {

    private Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * A warning with a title, a message, an image and two buttons; each button hands the dialog to
     * the callback.
     */
    public Dialog buildDialogWarning(int title, int content, int bt_text_pos, int bt_text_neg, int drawable, final CallbackDialog callback) {
        final Dialog dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        // Back presses and outside taps don't close it, so one of the buttons must.
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(drawable);
        Button bt_positive = dialog.findViewById(R.id.bt_positive);
        Button bt_negative = dialog.findViewById(R.id.bt_negative);
        bt_positive.setText(bt_text_pos);
        if (bt_text_neg != -1) {
            bt_negative.setText(bt_text_neg);
        } else {
            bt_negative.setVisibility(View.GONE);
        }

        // Neither listener dismisses the dialog; the callback receives it and decides whether to.
        bt_positive.setOnClickListener(v -> callback.onPositiveClick(dialog));
        bt_negative.setOnClickListener(v -> callback.onNegativeClick(dialog));
        return dialog;
    }

    /**
     * The same warning with its positive button only.
     */
    public Dialog buildDialogWarning(int title, int content, int bt_text_pos, int drawable, final CallbackDialog callback) {
        return buildDialogWarning(title, content, bt_text_pos, -1, drawable, callback);
    }
}
