/*
 * Full-screen activity that displays a PDF from one of four sources chosen by the caller. start
 * stores a source tag under FROM and the payload under an extra key equal to that tag, then
 * launches this activity. onCreate builds a LinearLayout holding a PDFView, reads the tag back and
 * loads the payload with the matching PDFView loader.
 */
package com.app.markeet.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PDFViewer extends AppCompatActivity
{

    /**
     * Extra key for the source tag; each FROM_* value below is both a tag and the extra key for
     * its payload.
     */
    public static final String FROM = "PDF.From";
    public static final String FROM_ASSETS = "PDF.Assets";
    public static final String FROM_FILE = "PDF.File";
    public static final String FROM_URI = "PDF.Uri";
    public static final String FROM_BYTES = "PDF.Bytes";

    /**
     * @param context activity to start from
     *
     * @param from source type: FROM_ASSETS, FROM_FILE, FROM_BYTES or FROM_URI
     *
     * @param object FROM_ASSETS => String name FROM_FILE => File file FROM_BYTES =>
     * byte[] bytes FROM_URI => Uri uri
     */
    public static void start(Activity context, String from, Object object)
    {
        Intent intent = new Intent(context, PDFViewer.class);
        intent.putExtra(FROM, from);
        // A null from throws NullPointerException here, and an object of the wrong type for its
        // tag throws ClassCastException before any launch.
        switch (from)
        {
        case FROM_FILE:
            // File is passed as a Serializable, so onCreate reads it back with
            // getSerializableExtra.
            intent.putExtra(from, (File) object);
            break;
        case FROM_BYTES:
            intent.putExtra(from, (byte[]) object);
            break;
        case FROM_URI:
            intent.putExtra(from, (Uri) object);
            break;
        case FROM_ASSETS:
            intent.putExtra(from, (String) object);
            break;
        default:
            // An unknown tag only shows a toast and returns without starting the activity.
            Toast.makeText(context, "No Supported PDF Source", Toast.LENGTH_SHORT).show();
            return;
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.MATCH_PARENT);
        PDFView pdfView = new PDFView(getApplicationContext(), null);
        LinearLayout.LayoutParams pdfViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                            LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout, layoutParams);
        pdfView.setLayoutParams(pdfViewLp);

        layout.addView(pdfView);

        // If the intent lacks the FROM extra, getStringExtra returns null and this switch throws
        // NullPointerException.
        switch (getIntent().getStringExtra(FROM))
        {
        case FROM_FILE:
            pdfView.fromFile((File) getIntent().getSerializableExtra(FROM_FILE)).load();
            break;
        case FROM_BYTES:
            pdfView.fromBytes(getIntent().getByteArrayExtra(FROM_BYTES)).load();
            break;
        case FROM_URI:
            pdfView.fromUri((Uri) getIntent().getParcelableExtra(FROM_URI)).load();
            break;
        case FROM_ASSETS:
            pdfView.fromAsset(getIntent().getStringExtra(FROM_ASSETS)).load();
            break;
        default:
            // finish only schedules closing, so the toast below still appears.
            finish();
            Toast.makeText(this, "No Supported PDF Source", Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
