/*
 * Tells an HLS source by the last segment of its path, which ends in .m3u8 (in any case).
 */
package com.zenritec.media.player.helper;

import android.net.Uri;
import android.text.TextUtils;

public class MediaHelper {

    public static boolean isHLSMedia(Uri uri) {
        String name = uri == null ? null : uri.getLastPathSegment();
        return name != null && name.toLowerCase().endsWith(".m3u8");
    }

    public static boolean isHLSMedia(String url) {
        return !TextUtils.isEmpty(url) && isHLSMedia(Uri.parse(url));
    }
}
