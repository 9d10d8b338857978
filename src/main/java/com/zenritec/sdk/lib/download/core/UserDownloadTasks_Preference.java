/*
 * Saves and restores UserDownloadTasks by writing its whole task map as one object file named
 * after the preference name plus ".downloadTaskList".
 */
package com.zenritec.sdk.lib.download.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import fit.MM;
import fit.internal.FileObjectUtil;
import fit.internal.Utils;

import java.util.Map;

public class UserDownloadTasks_Preference implements MM<UserDownloadTasks> {
    @SuppressLint("CommitPrefEdits")
    @Override
    public SharedPreferences.Editor save(Context context, String name, UserDownloadTasks entity) {
        // The editor is returned unchanged; the task map itself is already written to its file
        // before this method returns.
        SharedPreferences.Editor editor = Utils.getSharedPreferenceEditor(context, name);
        FileObjectUtil.writeObject(context,name+".downloadTaskList",entity.downloadTaskList);
        return editor;
    }

    @Override
    public UserDownloadTasks get(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        UserDownloadTasks entity = new UserDownloadTasks();
        // The unchecked cast requires the file to hold the map written by save; the map's type
        // arguments are not checked at run time.
        entity.downloadTaskList = (Map<Integer, IHDownloadTask>) FileObjectUtil.readObject(context,name+".downloadTaskList");
        return entity;
    }

    @Override
    public void clearFields(Context context, String name) {
        FileObjectUtil.deleteFile(context,name+".downloadTaskList");
    }
}
