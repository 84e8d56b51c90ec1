// Stand-in for a PDF viewer widget: load() reads the whole document with PDFBox and keeps its page
// count (getPageCount()). Nothing is drawn. A source that cannot be read as a PDF is logged to
// android.util.Log (tag "PDFView") and leaves the page count at 0.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPageCount() {
        return pageCount;
    }

    public Configurator fromFile(final File file) {
        return new Configurator("file " + file, () -> PDDocument.load(file));
    }

    public Configurator fromBytes(final byte[] bytes) {
        return new Configurator("bytes", () -> PDDocument.load(bytes));
    }

    public Configurator fromUri(final Uri uri) {
        return new Configurator("uri " + uri, () -> {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return PDDocument.load(in);
            }
        });
    }

    public Configurator fromAsset(final String assetName) {
        return new Configurator("asset " + assetName, () -> {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                return PDDocument.load(in);
            }
        });
    }

    private interface Source {
        PDDocument open() throws IOException;
    }

    public class Configurator {

        private final String description;
        private final Source source;

        private Configurator(String description, Source source) {
            this.description = description;
            this.source = source;
        }

        public void load() {
            pageCount = 0;
            try (PDDocument document = source.open()) {
                pageCount = document.getNumberOfPages();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Could not read PDF from " + description, e);
            }
        }
    }
}
