/*
 * Static binding rules behind ResourceHelper, turning an Object into image or text content by its
 * runtime type; a null view or value leaves the view unchanged.
 */
package com.app.markeet.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public abstract class ResourceHelperDefaults {
    public static void set(ResourceHelper helper, ImageView t, Object res) {
        if (t == null || res == null) return;
        try {
            // Integers and numeric strings both become drawable ids, e.g. 42 or "42"; anything
            // else fails to parse and falls through to the type checks.
            t.setImageResource(Integer.parseInt(String.valueOf(res)));
        } catch (Exception e) {
            if (res instanceof Drawable)
                t.setImageDrawable((Drawable) res);
            if (res instanceof Bitmap)
                t.setImageBitmap((Bitmap) res);
            if (res instanceof Uri)
                t.setImageURI((Uri) res);
            if (res instanceof String) {
                String s = (String) res;
                // A string that is not a valid URL is ignored.
                if (URLUtil.isValidUrl(s))
                    Glide.with(t.getContext()).load(s).into(t);
            }
        }
    }

    public static void set(ResourceHelper helper, TextView t, Object res) {
        if (res == null || t == null) return;

        if (res instanceof byte[])
            t.setText(new String((byte[]) res));
        if (res instanceof Integer) {
            try {
                // An id with no string resource falls back to its digits, e.g. 7 shows "7".
                t.setText(t.getContext().getResources().getString(((Integer) res)));
            } catch (Exception e) {
                t.setText(String.valueOf(res));
            }
        }
        if (res instanceof String)
            t.setText(String.valueOf(res));
    }
}
