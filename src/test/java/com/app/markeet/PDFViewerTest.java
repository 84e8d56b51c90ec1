/*
 * Checks that PDFViewer shows both pages of a two-page PDF given as a file, a byte array or a Uri.
 * It also checks that an unreadable asset shows 0 pages and that an unknown source is refused.
 * Each check starts the viewer from a host activity, builds the started Intent into a real
 * PDFViewer and reads the page count off its PDFView.
 */
package com.app.markeet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.app.markeet.widget.PDFViewer;
import com.github.barteksc.pdfviewer.PDFView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF viewer's sources. */
public class PDFViewerTest extends AppTest {

    /**
     * Builds a PDF of two blank pages in memory with PDFBox, so every readable source should
     * report 2.
     */
    static byte[] twoPages() throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(out);
            return out.toByteArray();
        }
    }

    static int pagesShown(Activity from, String source, Object object) {
        PDFViewer.start(from, source, object);
        PDFViewer viewer = Robolectric.buildActivity(PDFViewer.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Assumes the PDFView is the first child of the first view inside the content frame; a
        // layout change there breaks these casts.
        ViewGroup layout = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        return ((PDFView) layout.getChildAt(0)).getPageCount();
    }

    @Test
    public void opensFileBytesAndUriAndRefusesOtherSources() throws Exception {
        Activity from = Robolectric.buildActivity(ActivityMain.class).get();
        File file = File.createTempFile("invoice", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(twoPages());
        }
        assertEquals(2, pagesShown(from, PDFViewer.FROM_FILE, file));
        assertEquals(2, pagesShown(from, PDFViewer.FROM_BYTES, twoPages()));
        assertEquals(2, pagesShown(from, PDFViewer.FROM_URI, Uri.fromFile(file)));
        // An asset that cannot be opened shows a page count of 0 rather than failing the activity.
        assertEquals(0, pagesShown(from, PDFViewer.FROM_ASSETS, "missing.pdf"));

        PDFViewer.start(from, "PDF.Web", "http://localhost/a.pdf");
        // pagesShown took every earlier started Intent, so null here means start launched nothing
        // for this source.
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("No Supported PDF Source", ShadowToast.getTextOfLatestToast());
        PDFViewer other = Robolectric.buildActivity(PDFViewer.class, new Intent().putExtra(PDFViewer.FROM, "PDF.Web")).setup().get();
        // Built directly with the unsupported source, the viewer finishes itself.
        assertTrue(other.isFinishing());
    }
}
