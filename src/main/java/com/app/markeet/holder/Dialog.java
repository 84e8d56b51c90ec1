/*
 * Fluent builders for two kinds of dialog, reached through with(activity): a plain AlertDialog
 * with title, message and up to three buttons, and a pretty one that inflates a custom layout with
 * an image, title, message and two buttons. Each builder creates its AlertDialog in its
 * constructor, so setter calls edit an already built dialog and can be chained before show(). The
 * pretty variant binds its content through ResourceHelperDefaults, so icon, title and message may
 * be resource ids, strings or other types that class accepts.
 */
package com.app.markeet.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.R;

public class Dialog {

    /**
     * Entry point; the activity is handed to every dialog built from it for inflating views and
     * looking up strings.
     */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Resource-id variant; the ints go through the same ResourceHelperDefaults binding, where
         * an image int is used as a drawable id and a text int is looked up as a string, falling
         * back to its digits.
         */
        public PrettyDialog pretty(@DrawableRes int icon, @StringRes int title, @StringRes int message) {
            return new PrettyDialog(activity).content(icon, title, message);
        }

        /**
         * Accepts any value that ResourceHelperDefaults.set can bind; the int overload takes resource
         * ids only.
         */
        public PrettyDialog pretty(Object icon, Object title, Object message) {
            return new PrettyDialog(activity).content(icon, title, message);
        }

        public PlainDialog plain(String title, String message) {
            // Builds the dialog with title and message set; buttons can be changed on the returned
            // object before show().
            return new PlainDialog(activity).plain(title, message);
        }
    }

    public static class PlainDialog {
        Activity mActivity;
        /**
         * Created in the constructor, so every setter below edits this one dialog rather than an
         * AlertDialog.Builder.
         */
        AlertDialog mDialog;
        /**
         * Fallback click handler that only dismisses; substituted wherever a null listener is
         * passed, except in click(String, String, listener).
         */
        DialogInterface.OnClickListener mNullListener;

        private PlainDialog(Activity activity) {
            mActivity = activity;
            this.mNullListener = (dialog, which) -> dialog.dismiss();
            // Starts with an "OK" positive button; a later positive or click call replaces it,
            // since setButton on the same slot overwrites the earlier one.
            mDialog = new AlertDialog.Builder(mActivity).setPositiveButton("OK", this.mNullListener).create();
        }

        public PlainDialog icon(@DrawableRes int icon) {
            mDialog.setIcon(icon);
            return this;
        }

        public PlainDialog icon(Drawable icon) {
            mDialog.setIcon(icon);
            return this;
        }

        public PlainDialog plain(String title, String message) {
            mDialog.setMessage(message);
            mDialog.setTitle(title);
            return this;
        }

        /**
         * Sets positive and negative at once with the same listener, passed on as is; the
         * listener's which argument tells the two buttons apart.
         */
        public PlainDialog click(String positive, @Nullable String negative, @Nullable DialogInterface.OnClickListener listener) {
            mDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, listener);
            mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, listener);
            return this;
        }

        public PlainDialog positive(@StringRes int textId, DialogInterface.OnClickListener listener) {
            if (listener == null) listener = mNullListener;
            mDialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getString(textId), listener);
            return this;
        }

        /**
         * Text comes from resources, and the null passed on selects the default dismiss listener.
         */
        public PlainDialog negative(@StringRes int textId) {
            return this.negative(mActivity.getString(textId), null);
        }

        public PlainDialog positive(String text, DialogInterface.OnClickListener listener) {
            if (listener == null) listener = mNullListener;
            mDialog.setButton(AlertDialog.BUTTON_POSITIVE, text, listener);
            return this;
        }

        public PlainDialog negative(String text) {
            return this.negative(text, null);
        }

        public PlainDialog negative(String text, DialogInterface.OnClickListener listener) {
            if (listener == null) listener = mNullListener;
            mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public PlainDialog neutral(String text, DialogInterface.OnClickListener listener) {
            if (listener == null) listener = mNullListener;
            mDialog.setButton(AlertDialog.BUTTON_NEUTRAL, text, listener);
            return this;
        }

        /**
         * buttons is read by position as positive, negative, neutral and must hold at least three
         * entries; a null entry leaves that button as it was, e.g. click(l, "Yes", null, "Later")
         * sets positive and neutral only.
         */
        public PlainDialog click(DialogInterface.OnClickListener listener, String... buttons) {
            if (listener == null) listener = mNullListener;
            if (buttons[0] != null)
                mDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttons[0], listener);
            if (buttons[1] != null)
                mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttons[1], listener);
            if (buttons[2] != null)
                mDialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttons[2], listener);
            return this;
        }

        public PlainDialog show() {
            // Returns this so the caller can keep the object for a later dismiss().
            mDialog.show();
            return this;
        }

        public void dismiss() {
            // Checking isShowing first makes a call before show() or a second call do nothing.
            if (mDialog.isShowing()) mDialog.dismiss();
        }

    }

    /**
     * Implements ResourceHelper so content() can bind icon, title and message of mixed types
     * through the shared defaults.
     */
    public static class PrettyDialog implements ResourceHelper {
        Activity mActivity;
        AlertDialog mDialog;
        View mView;

        ImageView ivImage;
        TextView tvTitle;
        TextView tvMessage;
        Button btnAllow;
        Button btnNotAllow;
        View.OnClickListener mDefaultListener;


        private PrettyDialog(Activity activity) {
            mActivity = activity;
            // Inflated without a parent because the AlertDialog takes it as its whole view;
            // dialog_permission must contain all five ids looked up below, with btnAllow bound to
            // btnAction.
            mView = mActivity.getLayoutInflater().inflate(R.layout.dialog_permission, null);
            mDialog = new AlertDialog.Builder(activity).setView(mView).create();

            ivImage = mView.findViewById(R.id.ivImage);
            tvTitle = mView.findViewById(R.id.tvTitle);
            tvMessage = mView.findViewById(R.id.tvMessage);

            btnAllow = mView.findViewById(R.id.btnAction);
            btnNotAllow = mView.findViewById(R.id.btnNotAllow);

            // Until replaced, both buttons just close the dialog; a listener passed to positive or
            // negative replaces this one entirely, so it must dismiss the dialog itself if the
            // dialog should close.
            mDefaultListener = v -> mDialog.dismiss();
            btnAllow.setOnClickListener(mDefaultListener);
            btnNotAllow.setOnClickListener(mDefaultListener);

            // The second button starts hidden; negative() sets its text and listener and shows it.
            btnNotAllow.setVisibility(View.GONE);
        }

        /**
         * A title or message int that is not a string resource is shown as its digits.
         */
        public PrettyDialog content(@DrawableRes int icon, @StringRes int title, @StringRes int message) {
            set(ivImage, icon);
            set(tvTitle, title);
            set(tvMessage, message);
            return this;
        }

        /**
         * Null values are skipped and unsupported types ignored, leaving that view as the layout
         * defines it.
         */
        public PrettyDialog content(Object icon, Object title, Object message) {
            set(ivImage, icon);
            set(tvTitle, title);
            set(tvMessage, message);
            return this;
        }

        /**
         * Same listener for both buttons; it can tell them apart by the View it receives.
         */
        public PrettyDialog click(String positive, String negative, View.OnClickListener listener) {
            positive(positive, listener);
            negative(negative, listener);
            return this;
        }

        public PrettyDialog positive(String text, View.OnClickListener listener) {
            btnAllow.setText(text);
            // A null listener keeps whatever click behavior the button already has, at first a
            // dismiss.
            if (listener != null) btnAllow.setOnClickListener(listener);
            return this;
        }

        public PrettyDialog negative(String text, View.OnClickListener listener) {
            btnNotAllow.setText(text);
            btnNotAllow.setVisibility(View.VISIBLE);
            if (listener != null) btnNotAllow.setOnClickListener(listener);
            return this;
        }

        /**
         * Resource-id overloads behave like the String ones above, with the text looked up from
         * resources.
         */
        public PrettyDialog positive(@StringRes int textId, View.OnClickListener listener) {
            btnAllow.setText(textId);
            if (listener != null) btnAllow.setOnClickListener(listener);
            return this;
        }

        public PrettyDialog negative(@StringRes int textId, View.OnClickListener listener) {
            btnNotAllow.setText(textId);
            btnNotAllow.setVisibility(View.VISIBLE);
            if (listener != null) btnNotAllow.setOnClickListener(listener);
            return this;
        }

        public PrettyDialog show() {
            mDialog.show();
            return this;
        }

        public void dismiss() {
            if (mDialog.isShowing()) mDialog.dismiss();
        }

        /**
         * Delegates to the shared binding logic in ResourceHelperDefaults.
         */
        @Override
        public void set(ImageView t, Object res) {
            ResourceHelperDefaults.set(this, t, res);
        }

        @Override
        public void set(TextView t, Object res) {
            ResourceHelperDefaults.set(this, t, res);
        }

    }

}
