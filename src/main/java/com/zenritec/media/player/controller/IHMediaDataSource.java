/*
 * Remembers the last data source given to a player, so that restore can apply it again after the
 * player is reset or recreated. Each save reports whether an earlier, different source of the same
 * kind was replaced.
 */
package com.zenritec.media.player.controller;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenritec.media.player.IMediaPlayer;

import java.io.IOException;
import java.util.Map;

class IHMediaDataSource {

    private String                    mUrl                  = null;
    private Context                   mContext              = null;
    private Uri                       mUri                  = null;
    private Map<String, String>       mHeaders              = null;
    private AssetFileDescriptor       mAssetFileDescriptor  = null;

    public boolean save(String url) {
        // True only when a non-empty URL was stored and the new one differs. With "a" stored,
        // saving "b" gives true; saving "a" again, or saving when nothing was stored, gives false.
        boolean reset = !TextUtils.isEmpty(mUrl) && !TextUtils.equals(url, mUrl);
        clear();
        mUrl = url;
        return reset;
    }

    public boolean save(Context context,Uri uri) {
        return save(context,uri,null);
    }

    public boolean save(Context context,Uri uri,Map<String, String>headers) {
        boolean reset = mUri != null && !(mUri.equals(uri));
        clear();
        this.mContext = context;
        this.mUri = uri;
        this.mHeaders = headers;
        return reset;
    }

    public boolean save(AssetFileDescriptor afd) {
        // Compares by identity; the other fields are cleared, so restore plays this descriptor.
        boolean reset = mAssetFileDescriptor != null && (afd != mAssetFileDescriptor);
        clear();
        mAssetFileDescriptor = afd;
        return reset;
    }

    /**
     * Fields are tried in a fixed order: URL, then asset descriptor, then Uri with headers, then
     * Uri alone; the first non-null one wins.
     */
    public void restore(IMediaPlayer p) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mUrl != null) {
            p.setDataSource(mUrl);
        }else if (mAssetFileDescriptor != null){
            p.setDataSource(mAssetFileDescriptor);
        }else if (mHeaders != null){
            p.setDataSource(mContext, mUri, mHeaders);
        } else {
            p.setDataSource(mContext, mUri);
        }
    }

    public void clear() {
        mUrl = null;
        mContext = null;
        mUri = null;
        mHeaders = null;
        mAssetFileDescriptor = null;
    }

}
