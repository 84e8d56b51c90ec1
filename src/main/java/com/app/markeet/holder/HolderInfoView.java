/*
 * Swaps a content area for an info panel showing a message, an icon and an optional action button,
 * and back again. Views are looked up once in a constructor, from an activity or from a view. The
 * content area is supplied separately through content(); without it only the panel's own
 * visibility changes. The showIf, hideIf and toggle methods are conditional wrappers around
 * show(State) and hide(), some running a callback after the switch.
 */
package com.app.markeet.holder;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.markeet.R;

public class HolderInfoView implements ResourceHelper {

    private LinearLayout vInfoRoot;
    private ViewGroup vContent;

    private TextView tvMessage;
    private ImageView ivIcon;
    private Button btnAction;

    public HolderInfoView(Activity activity) {
        // Looked up from the activity's current content, so its layout must already be set.
        vInfoRoot = activity.findViewById(R.id.vInfoRoot);
        tvMessage = activity.findViewById(R.id.tvMessage);
        ivIcon = activity.findViewById(R.id.ivIcon);
        btnAction = activity.findViewById(R.id.btnAction);
    }

    public HolderInfoView(View view) {
        vInfoRoot = view.findViewById(R.id.vInfoRoot);
        tvMessage = view.findViewById(R.id.tvMessage);
        ivIcon = view.findViewById(R.id.ivIcon);
        btnAction = view.findViewById(R.id.btnAction);
    }

    public HolderInfoView content(@Nullable ViewGroup vContent) {
        this.vContent = vContent;
        return this;
    }

    /**
     * Picks between two states, so unlike the two-argument form it always shows the panel.
     */
    public HolderInfoView showIf(State state, State fallback, boolean condition) {
        if (condition) show(state);
        else show(fallback);

        return this;
    }

    /**
     * A false condition does nothing, leaving the panel as it was.
     */
    public HolderInfoView showIf(State state, boolean condition) {
        if (condition) show(state);
        return this;
    }

    public HolderInfoView hideIf(boolean condition) {
        if (condition) hide();
        return this;
    }

    public HolderInfoView toggleIf(State state, boolean condition) {
        if (condition) show(state);
        else hide();
        return this;
    }

    /**
     * Runs the callback after showing; the three-argument toggleIf runs its callback after hiding
     * instead.
     */
    public HolderInfoView toggleIff(State state, boolean condition, Runnable showListener) {
        if (condition) {
            show(state);
            if (showListener != null) showListener.run();
        } else hide();
        return this;
    }

    public HolderInfoView toggleIf(State state, boolean condition, Runnable hideListener) {
        if (condition) show(state);
        else {
            hide();
            if (hideListener != null) hideListener.run();
        }
        return this;
    }

    public HolderInfoView toggleIf(State state, boolean condition, Runnable hideListener, Runnable showListener) {
        if (condition) {
            show(state);
            if (showListener != null) showListener.run();
        } else {
            hide();
            if (hideListener != null) hideListener.run();
        }
        return this;
    }

    public HolderInfoView show(State state) {
        set(tvMessage, state.message);
        set(ivIcon, state.icon);

        // The button appears only with both a label and a listener; either missing hides it, e.g.
        // State(msg, icon, "Retry", null) shows no button.
        if (state.text != null && state.listener != null) {

            set(btnAction, state.text);
            btnAction.setOnClickListener(state.listener);
            btnAction.setVisibility(View.VISIBLE);

        } else btnAction.setVisibility(View.GONE);

        // Panel and content are mutually exclusive: showing hides the content, and hide() makes it
        // visible again.
        if (vContent != null) vContent.setVisibility(View.GONE);
        vInfoRoot.setVisibility(View.VISIBLE);
        return this;
    }

    public HolderInfoView hide() {
        if (vContent != null) vContent.setVisibility(View.VISIBLE);
        vInfoRoot.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void set(ImageView t, Object res) {
        ResourceHelperDefaults.set(this, t, res);
    }

    @Override
    public void set(TextView t, Object res) {
        ResourceHelperDefaults.set(this, t, res);
    }

    /**
     * Each value may be a resource id, a string or another type ResourceHelperDefaults accepts; a
     * null message or icon leaves the view's previous content in place.
     */
    public static class State {
        Object message;
        Object icon;
        Object text;
        View.OnClickListener listener;

        public State(Object message, Object icon, Object text, View.OnClickListener listener) {
            this.message = message;
            this.icon = icon;
            this.text = text;
            this.listener = listener;
        }
    }
}
