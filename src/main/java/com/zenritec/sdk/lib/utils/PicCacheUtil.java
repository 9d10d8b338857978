/*
 * Saves files under an "images" folder in the app's internal files directory, or under a directory
 * the caller gives, and looks them up again. getRootDir finds or creates that folder. The save
 * methods return the written file's absolute path, or "" on bad input or any failure. The image
 * variants re-encode their data as PNG, while saveFile writes the bytes unchanged. The lookups
 * return a path only for files that exist, are readable and are not empty.
 */
package com.zenritec.sdk.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicCacheUtil {
    private static final String IMAGES = "images";

    public static File getRootDir() {
        // Stays null when the folder cannot be created or when reading the app's files directory
        // throws, so callers must handle null.
        File imageDir = null;

        try {

            File fileRoot = UtilsModule.getApp().getFilesDir();
            imageDir = new File(fileRoot, IMAGES);
            if (!imageDir.exists() && !imageDir.mkdirs()) {
                imageDir = null;

            }
        } catch (Exception throwable) {
            L.e(throwable.getMessage());
        }

        return imageDir;
    }

    public static String getRootDirString() {
        String imagesRootPath = null;
        File dir = getRootDir();
        if (dir != null) {
            imagesRootPath = dir.getAbsolutePath();
        }

        return imagesRootPath;
    }

    public static String saveImageFile(String name, byte[] bytes) {
        String imagePath = "";
        // Null or empty bytes, or an empty name, return "" without touching the disk.
        if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(name)) {
            // getRootDir may return null. new File(null, name) then resolves name against the
            // process working directory instead of the images folder.
            File imagesDir = getRootDir();
            FileOutputStream fileOutputStream = null;

            try {
                // decodeByteArray returns null for data it cannot decode. The method then returns
                // "" before the file is touched.
                Bitmap imageBM = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (imageBM == null) {
                    return imagePath;
                }
                final File imageFile = new File(imagesDir, name);
                if (!imageFile.exists()) {
                    imageFile.createNewFile();

                }

                // Opened with append set to false, so an existing file of the same name is
                // truncated and overwritten.
                fileOutputStream = new FileOutputStream(imageFile, false);
                // The data is always written as PNG whatever the input format or the name's
                // extension. PNG is lossless, so the quality value has no effect.
                imageBM.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                imagePath = imageFile.getAbsolutePath();
            } catch (Exception e) {
                Log.v("zenritec_account", e.toString());
                // The finally block still closes the stream after this early return.
                return imagePath;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeException) {

                    }
                }

            }

        }

        return imagePath;
    }

    /**
     * Encodes the bitmap to PNG bytes in memory and passes them to the byte overload, which
     * decodes and compresses them again. A null bitmap throws inside the try and gives "".
     */
    public static String saveImageFile(String name, Bitmap imageBM) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            imageBM.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] imageBytes = bos.toByteArray();
            return saveImageFile(name, imageBytes);
        } catch (Exception e) {
            return "";
        }
    }

    public static String saveNurmalFile(String name, byte[] bytes) {
        return saveFile(name, bytes);
    }

    public static String saveFile(String name, byte[] bytes) {
        return saveFile(null, name, bytes);
    }

    public static String saveFile(String filePath, String name, byte[] bytes) {
        String imagePath = "";
        if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(name)) {
            File imagesDir;
            // An empty filePath uses the images folder. Otherwise the directory is created if
            // missing and the mkdirs result is ignored, so a failure only shows up when the file
            // is opened and gives "".
            if (TextUtils.isEmpty(filePath)) {
                imagesDir = getRootDir();
            } else {
                imagesDir = new File(filePath);
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs();

                }
            }

            FileOutputStream fileOutputStream = null;

            try {
                final File imageFile = new File(imagesDir, name);
                if (!imageFile.exists()) {
                    imageFile.createNewFile();

                }

                fileOutputStream = new FileOutputStream(imageFile, false);
                // Unlike saveImageFile, the bytes are written exactly as given.
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                imagePath = imageFile.getAbsolutePath();
            } catch (Exception e) {
                Log.v("zenritec_account", e.toString());
                return imagePath;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeException) {

                    }
                }

            }

        }

        return imagePath;
    }

    public static String isExist(String name) {
        String imagePath = "";
        File imageDir = getRootDir();
        // File(File, String) throws NullPointerException for a null name, and this method does not
        // catch it.
        File image = new File(imageDir, name);
        // The path is returned only for a readable file longer than zero bytes. An empty,
        // unreadable or missing file gives "".
        if (image.exists() && image.canRead() && image.length() > 0L) {
            imagePath = image.getAbsolutePath();
        }

        return imagePath;
    }

    public static boolean absoluteFileIsExist(String filePath) {
        boolean isExist = false;
        // An empty or null path returns false without touching the disk.
        if (TextUtils.isEmpty(filePath)) {
            return isExist;
        } else {
            File image = new File(filePath);
            if (image.exists() && image.canRead() && image.length() > 0L) {
                isExist = true;

            }

            return isExist;
        }
    }
}
