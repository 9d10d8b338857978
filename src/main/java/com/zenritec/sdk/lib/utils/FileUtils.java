/*
 * File helpers: MD5-based cache file names for downloaded URLs, Base64 image decoding and saving,
 * recursive folder cleanup, and the per-process WebView data folder.
 */
package com.zenritec.sdk.lib.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * MD5 of the URL, e.g. for images that PicCacheUtil re-encodes anyway.
     */
    public static String createMd5Name(String url) {
        return IHMD5Utils.encode(url);
    }

    /**
     * MD5 of the URL with the ".svga" extension, so an SVGA file never shares a name with an image.
     */
    public static String createMd5SvgaName(String url) {
        return IHMD5Utils.encode(url) + ".svga";
    }

    /**
     * MD5 of the URL plus the extension of its last path segment, if it has one
     * ("https://h/a/b.gif?x=1" gives "<md5>.gif").
     */
    public static String createMd5FileName(String url) {
        String path = url.split("[?#]")[0];
        String lastSegment = path.substring(path.lastIndexOf('/') + 1);
        int dot = lastSegment.lastIndexOf('.');
        return IHMD5Utils.encode(url) + (dot >= 0 ? lastSegment.substring(dot) : "");
    }

    /**
     * Accepts plain Base64 or a data URL ("data:image/png;base64,...").
     */
    public static byte[] base64ToBytes(String base64) {
        return Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
    }

    /**
     * Null when the data is not valid Base64 or not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = base64ToBytes(base64);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG to a new file in the app's external cache folder (internal cache
     * when there is no external storage), where other apps can read it for sharing. Null when
     * the image could not be written.
     */
    public static File saveImageToFile(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "ih_image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write image to " + file);
            }
        } catch (IOException e) {
            L.e(e.toString());
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * Deletes everything inside the folder (recursively) and keeps the folder itself.
     */
    public static void deleteAllFiles(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
            }
            file.delete();
        }
    }

    /**
     * From Android 9 on, WebViews of different processes must not share a data folder, so every
     * process but the main one gets its process name as the folder suffix. The suffix can only be
     * set once and before the process first uses a WebView; later calls change nothing.
     */
    public static void setWebViewDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName != null && !processName.equals(context.getPackageName())) {
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (IllegalStateException e) {
                L.v(e.toString());
            }
        }
    }
}
