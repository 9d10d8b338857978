/*
 * Saves and restores every IHDownloadTask field under a preference name. Primitive and string
 * fields go into a SharedPreferences editor. The status and tag fields are written as separate
 * object files named after the preference name.
 */
package com.zenritec.sdk.lib.download.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import fit.MM;
import fit.internal.FileObjectUtil;
import fit.internal.Utils;

public class IHDownloadTask_Preference implements MM<IHDownloadTask> {
    @SuppressLint("CommitPrefEdits")
    @Override
    public SharedPreferences.Editor save(Context context, String name, IHDownloadTask entity) {
        SharedPreferences.Editor editor = Utils.getSharedPreferenceEditor(context, name);
        editor.putLong("downloadBytes",entity.downloadBytes);
        editor.putString("url",entity.url);
        editor.putString("fileName",entity.fileName);
        editor.putBoolean("isWifiRequried",entity.isWifiRequried);
        editor.putBoolean("isFront",entity.isFront);
        editor.putBoolean("isSpaceFree",entity.isSpaceFree);
        editor.putString("downloadPath",entity.downloadPath);
        FileObjectUtil.writeObject(context,name+".status",entity.status);
        editor.putInt("level",entity.level);
        FileObjectUtil.writeObject(context,name+".tag",entity.tag);
        editor.putLong("totalBytes",entity.totalBytes);
        editor.putInt("id",entity.id);
        editor.putFloat("speed",entity.speed);
        return editor;
    }

    @Override
    public IHDownloadTask get(Context context, String name) {
        // Missing keys fall back to 0, false or null, so a task that was never saved comes back
        // with empty fields.
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        IHDownloadTask entity = new IHDownloadTask();
        entity.downloadBytes = sharedPreferences.getLong("downloadBytes",0);
        entity.url = sharedPreferences.getString("url",null);
        entity.fileName = sharedPreferences.getString("fileName",null);
        entity.isWifiRequried = sharedPreferences.getBoolean("isWifiRequried",false);
        entity.isFront = sharedPreferences.getBoolean("isFront",false);
        entity.isSpaceFree = sharedPreferences.getBoolean("isSpaceFree",false);
        entity.downloadPath = sharedPreferences.getString("downloadPath",null);
        // Status is read back from its own file and cast; the cast requires the file to hold an
        // IHDownloadStatus written by save.
        entity.status = (IHDownloadStatus) FileObjectUtil.readObject(context,name+".status");
        entity.level = sharedPreferences.getInt("level",0);
        entity.tag = FileObjectUtil.readObject(context,name+".tag");
        entity.totalBytes = sharedPreferences.getLong("totalBytes",0);
        entity.id = sharedPreferences.getInt("id",0);
        entity.speed = sharedPreferences.getFloat("speed",0);
        return entity;
    }

    @Override
    public void clearFields(Context context, String name) {
        //清除status对应的文件
        FileObjectUtil.deleteFile(context,name+".status");
        //清除tag对应的文件
        FileObjectUtil.deleteFile(context,name+".tag");
    }
}
