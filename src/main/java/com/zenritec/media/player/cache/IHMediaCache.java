/*
 * Where ijk's disk cache keeps a source: a data file and its journal, named by the MD5 of the source's
 * key, in the cache directory of the context IHMediaConfig holds (no context, no cache: null files).
 */
package com.zenritec.media.player.cache;

import android.content.Context;

import com.zenritec.media.player.config.IHMediaConfig;
import com.zenritec.sdk.lib.utils.IHMD5Utils;

import java.io.File;

public class IHMediaCache {

    private static final IHMediaCache INSTANCE = new IHMediaCache();

    public static IHMediaCache getInstance() {
        return INSTANCE;
    }

    public File getCacheFile(String key) {
        return file(key, ".cache");
    }

    public File getJournalFile(String key) {
        return file(key, ".journal");
    }

    /** Marks a cache file as just used. */
    public void touchCache(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    private File file(String key, String suffix) {
        Context context = IHMediaConfig.getInstance().getContext();
        if (context == null || key == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "ih_media_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, IHMD5Utils.encode(key) + suffix);
    }
}
