package com.app.markeet.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.app.markeet.R;
import com.crashlytics.android.Crashlytics;

/**
 * Horizontal or vertically animate a view to expand or collapse
 *
 */

public class Expand {

    /**
     * Sets the width at once, with no animation, and keeps expand_state in step. A width equal to
     * the stored expand_width marks the view expanded, and a width of 0 marks it collapsed. If the
     * stored width is itself 0, both checks pass and the later one wins. A negative width throws
     * before anything changes.
     */
    private static void setWidth(final View view, final int width) {

        if(width < 0 ) {
            throw new NumberFormatException("Must be positive value");
        }

        // getInt throws NullPointerException when horizontal has never stored expand_width.
        if(getInt(view,R.id.expand_width) == width ) {
            view.setTag(R.id.expand_state,true);
        }

        if(width == 0)
            view.setTag(R.id.expand_state,false);

        view.getLayoutParams().width = width;
        view.requestLayout();
    }

    /**
     * Works like setWidth, but on the height and against the stored expand_height.
     */
    private static void setHeight(final View view, final int height) {

        if(height < 0 )
            throw new NumberFormatException("Must be positive value");

        if(getInt(view,R.id.expand_height) == height )
            view.setTag(R.id.expand_state,true);

        if(height == 0)
            view.setTag(R.id.expand_state,false);

        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    /**
     * Toggles an arrow using the arrow's own expand_state tag, which is separate from any content
     * view's tag. A missing tag counts as false, so the first call rotates to 0 degrees and stores
     * true, and the next call rotates to 90 and stores false.
     */
    public static void AnimateArrow(View arrow)
    {
        if(arrow.getTag(R.id.expand_state)==null)
            arrow.setTag(R.id.expand_state,false);

        if(getBool(arrow,R.id.expand_state) == false)
        {
            arrow.animate().rotation(0).setInterpolator(new DecelerateInterpolator()).setDuration(Duration.NORMAL).start();
            arrow.setTag(R.id.expand_state,true);
        }
        else
        {
            arrow.animate().rotation(90).setInterpolator(new DecelerateInterpolator()).setDuration(Duration.NORMAL).start();
            arrow.setTag(R.id.expand_state,false);
        }
    }

    /**
     * Horizontally of vertically animate a view expand or collapse transition
     *
     * @param view The view to be animated
     * @param startDelay The delay to start the transition
     * @param dur The duration of the transition, negative for the default
     * @return holder The ValueAnimator object for us in listeners.
     */
    public static ValueAnimator animate(final View view, long startDelay, long dur) {

        // Negative inputs fall back to defaults: a duration of -1 becomes NORMAL, 425 ms, and a
        // negative delay becomes 0.
        final long duration = dur < 0 ?                 Duration.NORMAL : dur;
        startDelay          = startDelay < 0 ?          0 : startDelay;

        boolean vertical    = getBool(view, R.id.expand_vertical);
        // Each call flips the stored state, so two calls in a row expand and then collapse. These
        // tags exist only after horizontal or vertical has run.
        boolean expand      = ! getBool(view, R.id.expand_state);
        int size            = getInt(view,  vertical ? R.id.expand_height : R.id.expand_width);

        final ValueAnimator animator = ValueAnimator
                .ofInt((expand)
                        ? new int[]{ 0, size }
                        : new int[]{ size, 0 }
                );

        animator
                .setDuration(duration)
                .setInterpolator((expand)
                        ?   new AccelerateDecelerateInterpolator()
                        :   new DecelerateInterpolator());

        animator.setStartDelay(startDelay);
        // The fade runs alongside the size change. Expanding through animate(view), the size grows
        // over 425 ms while alpha starts at 0 and fades in after 0 + 250 ms, over 425 + 212 = 637
        // ms. Collapsing with no delay fades at once over 175 + 212 = 387 ms. A positive delay
        // also adds 250 ms to a collapse fade.
        view.setAlpha((expand) ? 0 : 1);
        view.animate()
                .alpha((expand) ? 1 : 0)
                .setInterpolator((expand)
                        ? new AccelerateInterpolator()
                        : new DecelerateInterpolator())
                .setStartDelay((expand || startDelay > 0) ? startDelay + Duration.FAST : 0)
                .setDuration(((expand) ? Duration.NORMAL : Duration.XFAST) + (duration > 0 ? (duration/2) : 0))
                .start();

        // Each frame writes the animated value into the layout param for the chosen axis and
        // requests a new layout.
        if(vertical) {
            animator.addUpdateListener(i -> {
                view.getLayoutParams().height = (Integer) i.getAnimatedValue();
                view.requestLayout();
            });
        }
        else {
            animator.addUpdateListener(i -> {
                view.getLayoutParams().width = (Integer) i.getAnimatedValue();
                view.requestLayout();
            });
        }

        // The target state is stored before the animator starts, so isExpanded reports it as soon
        // as this returns.
        view.setTag(R.id.expand_state, expand);
        animator.start();
        return animator;
    }

    public static ValueAnimator animate(final View view, long startDelay) {
        return animate(view, startDelay, -1);
    }

    public static ValueAnimator animate(final View view) {
        return animate(view, -1, -1);
    }

    /**
     * With expand true, snaps a collapsed view to its stored size with no size animation and marks
     * it expanded. It then fades alpha to 1 if expand is true, otherwise to 0, over 175 ms after a
     * 175 ms delay.
     */
    public static void animateTo(final View view, boolean expand) {

        boolean isExpanded = getBool(view, R.id.expand_state);

        // With expand false this block is skipped, so the size and expand_state stay as they were
        // and the view only fades out.
        if(expand && ! isExpanded) {
            if(getBool(view, R.id.expand_vertical))
                view.getLayoutParams().height = getInt(view, R.id.expand_height);
            else
                view.getLayoutParams().width  = getInt(view, R.id.expand_width);

            view.requestLayout();
            view.setTag(R.id.expand_state, true);
        }

        // The empty listener replaces any listener that earlier calls left on the view's property
        // animator.
        view.animate()
                .alpha((expand) ? 1 : 0)
                .setDuration(Duration.XFAST)
                .setStartDelay(Duration.XFAST)
                .setListener(new AnimatorListenerAdapter() {
                })
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    public static void horizontal(View view) {
        horizontal(view, true);
    }

    /**
     * measure(0, 0) passes unspecified specs, so the view reports its natural width. That width is
     * stored as the expanded size, together with the axis, an expanded state and the is_set flag.
     * With collapse true the width then becomes 0, which marks the view collapsed.
     */
    public static void horizontal(View view, boolean collapse) {
        view.measure(0, 0);
        view.setTag(R.id.expand_width, view.getMeasuredWidth());
        view.setTag(R.id.expand_vertical, false);
        view.setTag(R.id.expand_state, true);
        view.setTag(R.id.expand_is_set, true);
        if(collapse) setWidth(view, 0);
    }

    public static void vertical(View view) {
        vertical(view, true);
    }

    /**
     * Works like horizontal on the height, except that any exception is logged to Crashlytics and
     * swallowed, so the view may be left with only some tags set.
     */
    public static void vertical(View view, boolean collapse) {
        try {
            view.measure(0, 0);
            view.setTag(R.id.expand_height, view.getMeasuredHeight());
            view.setTag(R.id.expand_vertical, true);
            view.setTag(R.id.expand_state, true);
            view.setTag(R.id.expand_is_set, true);
            if (collapse) setHeight(view, 0);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static int getWidth(View view)   {
        return getInt(view, R.id.expand_width);
    }

    public static int getHeight(View view)  {
        return getInt(view, R.id.expand_height);
    }

    /**
     * Only checks that the is_set tag exists; the other getters are usable after that.
     */
    public static boolean isSet(View view)  {
        return view.getTag(R.id.expand_is_set) != null;
    }

    public static boolean isExpanded(View view) {
        return getBool(view, R.id.expand_state);
    }

    public static boolean isVertical(View view) {
        return getBool(view, R.id.expand_vertical);
    }

    /**
     * Changes the size instantly, with no fade; expand_state is updated through setWidth or
     * setHeight.
     */
    public static void collapse(View view) {
        if(getBool(view, R.id.expand_vertical))
            setHeight(view, 0);
        else
            setWidth(view, 0);
    }

    public static void expand(View view) {
        if(getBool(view, R.id.expand_vertical))
            setHeight(view, getInt(view, R.id.expand_height));
        else
            setWidth(view, getInt(view, R.id.expand_width));
    }

    /**
     * The cast unboxes the tag, so a missing tag throws NullPointerException and a tag of another
     * type throws ClassCastException.
     */
    public static boolean getBool(View view, @IdRes int resId) {
        return (boolean) view.getTag(resId);
    }

    public static int getInt(View view, @IdRes int resId) {
        return (int) view.getTag(resId);
    }
}
