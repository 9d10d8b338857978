/*
 * Answers the sibling apps of the family: this app's union id, its login status (PlatformConstants
 * LOGIN_STATUS_*; the word app is app id "1") and the Huawei data-sharing agreement status per uid.
 */
package com.zenritec.sdk.lib.platform.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.platform.utils.PlatformConstants;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.content.IHContentContract;
import com.zenritec.sdk.lib.utils.content.IHContentContract.HUAWEI_DATA_SHARING_AGREEMENT_STATUS;
import com.zenritec.sdk.lib.utils.persistence.SPUtils;

/**
 * Each call is dispatched on the URI's last path segment alone.
 */
public class IHContentProvider extends ContentProvider {

    /**
     * Union-id and login-status answers use this single column and hold one row.
     */
    public static final String COLUMN_NAME = "value";

    @Override
    public boolean onCreate() {
        // Nothing to set up; true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any segments before the last one are ignored, so only the final name picks the answer.
        String path = uri.getLastPathSegment();
        if (IHContentContract.PATH_UNION_ID.equals(path)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_NAME});
            // The value is read from the one-key-login preferences under the union-id key.
            cursor.addRow(new Object[]{SPUtils.getInstance(PlatformConstants.SP_ONE_KEY_LOGIN)
                    .getString(PlatformConstants.SP_KEY_UNION_ID)});
            return cursor;
        }
        if (IHContentContract.PATH_LOGIN_STATUS.equals(path)) {
            // Example: app id "1" and logged in gives LOGIN_STATUS_WORD_LOGINED; another app id
            // while logged out gives LOGIN_STATUS_OTHER_UNLOGIN.
            boolean word = "1".equals(IHCoreConfig.INSTANCE.getAppId());
            int status = IHAccountComponent.getInstance().isLogin()
                    ? (word ? PlatformConstants.LOGIN_STATUS_WORD_LOGINED : PlatformConstants.LOGIN_STATUS_OTHER_LOGINED)
                    : (word ? PlatformConstants.LOGIN_STATUS_WORD_UNLOGIN : PlatformConstants.LOGIN_STATUS_OTHER_UNLOGIN);
            MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_NAME});
            cursor.addRow(new Object[]{status});
            return cursor;
        }
        if (IHContentContract.PATH_HUAWEI_DATA_SHARING_AGREEMENT_STATUS.equals(path)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{HUAWEI_DATA_SHARING_AGREEMENT_STATUS.UID,
                    HUAWEI_DATA_SHARING_AGREEMENT_STATUS.STATUS});
            SPUtils sp = SPUtils.getInstance(PlatformConstants.SP_HUAWEI_DATA_SHARING_AGREEMENT_STATUS);
            // The uid comes from the first selection argument; the selection string itself is not
            // read.
            String uid = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
            // An unknown or missing uid yields an empty cursor rather than null, so a caller can
            // tell an unstored uid from an unknown path.
            if (uid != null && sp.contains(uid)) {
                cursor.addRow(new Object[]{uid, sp.getInt(uid)});
            }
            return cursor;
        }
        // A path this provider does not know yields null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Only the agreement path has a MIME type.
        return IHContentContract.PATH_HUAWEI_DATA_SHARING_AGREEMENT_STATUS.equals(uri.getLastPathSegment())
                ? HUAWEI_DATA_SHARING_AGREEMENT_STATUS.CONTENT_TYPE : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting is not supported; nothing is stored.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting is not supported and reports no rows removed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the agreement status can be written, keyed by the UID value; selection and args are
        // ignored. A different path, null values or a missing UID return 0 and change nothing;
        // otherwise the status is stored and 1 returned.
        if (!IHContentContract.PATH_HUAWEI_DATA_SHARING_AGREEMENT_STATUS.equals(uri.getLastPathSegment())
                || values == null || values.getAsString(HUAWEI_DATA_SHARING_AGREEMENT_STATUS.UID) == null) {
            return 0;
        }
        SPUtils.getInstance(PlatformConstants.SP_HUAWEI_DATA_SHARING_AGREEMENT_STATUS).put(
                values.getAsString(HUAWEI_DATA_SHARING_AGREEMENT_STATUS.UID),
                values.getAsInteger(HUAWEI_DATA_SHARING_AGREEMENT_STATUS.STATUS));
        return 1;
    }
}
