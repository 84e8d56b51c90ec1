package com.app.markeet.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * External-storage paths. PREFF_DIR is the one in use, and mkdir() reassigns it.
     */
    static public String BACKUP_DIR  = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Document/EDAY/";
    static public String BACKUP_DIR2 = Environment.getExternalStorageDirectory().getAbsolutePath()+"/EDAY/";
    static public String PREFF_DIR   = BACKUP_DIR;

    /**
     * Tests BACKUP_DIR: success sets PREFF_DIR to it, failure creates BACKUP_DIR2 and sets
     * PREFF_DIR to that.
     */
    public static void mkdir() {
        boolean success = mkdir(new File(BACKUP_DIR));
        if(!success) {
            mkdir(new File(BACKUP_DIR2));
            PREFF_DIR = BACKUP_DIR2;
        }
        else {
            PREFF_DIR = BACKUP_DIR;
        }
    }

    /**
     * True only when the directory ends up existing and is both readable and writable.
     */
    private static boolean mkdir(File dir) {
        boolean success = false;

        if(dir.exists())
        {
            if(dir.canWrite() && dir.canRead())
                success = true;
        }
        else if(dir.mkdirs())
        {
            if(dir.canWrite() && dir.canRead())
                success = true;
        }

        return success;
    }

    /**
     * pathName is appended directly to PREFF_DIR as mkdir() leaves it, which ends in "/". The File
     * is returned even if creating it failed; errors are only printed.
     */
    public static File create(String pathName) {
        mkdir();
        File file = new File(PREFF_DIR + pathName);
        try {
            if(!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file;
    }

    public static boolean isFileExist(String pathName) {
        return new File(PREFF_DIR+pathName).exists();
    }

    public static byte[] getBytesFromFile(String path) {
        File file = new File(path);

        // Buffer sized from file.length() cast to int. Returns null if opening or reading throws.
        byte[] bytes = new byte[(int) file.length()];

        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {

            bis.read(bytes, 0, bytes.length);

            return bytes;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Throws when the bytes could not be written, so the caller does not take the file as saved.
     */
    public static void setFileFromBytes(File file, byte[] bytes) throws IOException {
        Log.e(null, file.getAbsolutePath() + " | " + file.getParent());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out

            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1. Errors reach the caller.
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row the uri resolves to, or null when it
     * resolves to none.
     */
    public static String getFilePath(Context context, Uri uri){
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context .getContentResolver().query(uri, projection, null, null, null);
        String s = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(projection[0])) : null;
        cursor.close();
        return s;
    }
}
