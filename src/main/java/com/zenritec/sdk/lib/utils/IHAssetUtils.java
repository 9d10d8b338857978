/*
 * Reads files bundled in the app's assets, either whole into a String or as a raw stream that the
 * caller must close. Both methods log I/O errors and swallow them rather than throwing.
 */
package com.zenritec.sdk.lib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IHAssetUtils {

    /**
     * 获取assets目录下的文本文件内容
     * @param context context
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String getContent(Context context,String fileName) {
        // An empty or null name returns "" without touching the AssetManager.
        if (TextUtils.isEmpty(fileName)){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        InputStream isr = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            isr = context.getAssets().open(fileName);
            String mimeTypesStr = "";
            // No charset is given, so the reader decodes with the platform default.
            reader = new InputStreamReader(isr);
            br = new BufferedReader(reader);
            int ch;
            // Copies one char at a time until end of stream. If a failure happens midway, the text
            // read so far is still returned.
            while ((ch = br.read()) != -1) {
                sb.append((char) ch);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }finally {
            // The null checks cover a failure before each stream or reader was created.
            try {
                if (br != null){
                    br.close();
                }
                if (reader != null){
                    reader.close();
                }
                if (isr != null){
                    isr.close();
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
       return  sb.toString();
    }

    /**
     * Returns null when the asset cannot be opened, so callers must check the result. The returned
     * stream is theirs to close.
     */
    public InputStream getAssetStream(Context context,String fileName){
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
        } catch (IOException e) {
            L.e(e.getMessage());
        }
        return inputStream;
    }
}
