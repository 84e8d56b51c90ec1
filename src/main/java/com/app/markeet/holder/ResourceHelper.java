/*
 * Contract for binding a loosely typed resource value to an image or text view.
 */
package com.app.markeet.holder;

import android.widget.ImageView;
import android.widget.TextView;

public interface ResourceHelper {

    <T extends ImageView> void set(T t, Object res);

    <T extends TextView> void set(T t, Object res);
}
