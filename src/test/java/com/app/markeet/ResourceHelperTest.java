/*
 * Checks how ResourceHelperDefaults.set puts values of several types into an ImageView or a
 * TextView, with null as its first argument.
 */
package com.app.markeet;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.markeet.holder.ResourceHelperDefaults;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ResourceHelperDefaults.set: how loosely typed values reach image and text views. */
public class ResourceHelperTest extends AppTest {

    @Test
    public void imageValues() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A string holding a drawable id loads that resource.
        ResourceHelperDefaults.set(null, view, String.valueOf(R.drawable.bill));
        assertEquals(R.drawable.bill, shadowOf(view.getDrawable()).getCreatedFromResId());
        ColorDrawable drawable = new ColorDrawable();
        ResourceHelperDefaults.set(null, view, drawable);
        assertTrue(view.getDrawable() == drawable);
        ResourceHelperDefaults.set(null, view, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // A Bitmap is wrapped in a drawable of the bitmap's own 2-pixel width.
        assertEquals(2, view.getDrawable().getIntrinsicWidth());
        ResourceHelperDefaults.set(null, view, null);
        ResourceHelperDefaults.set(null, view, "not a url");
        // Neither null nor a string that is not an id replaces the bitmap drawable.
        assertEquals(2, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void textValues() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        ResourceHelperDefaults.set(null, view, R.string.CLOSE);
        assertEquals("CLOSE", view.getText().toString());
        ResourceHelperDefaults.set(null, view, 42);
        // An int that names no string resource is shown as its digits.
        assertEquals("42", view.getText().toString());
        ResourceHelperDefaults.set(null, view, "text".getBytes(StandardCharsets.UTF_8));
        assertEquals("text", view.getText().toString());
        ResourceHelperDefaults.set(null, view, 1.5);
        // A Double is ignored and the earlier text stays.
        assertEquals("text", view.getText().toString());
    }
}
