/*
 * Persists a single third-party login token bundle to a fixed file using Java serialization, and
 * reads it back or deletes it later. Each method works out the same directory: the app's external
 * "account" files directory when external storage is mounted, otherwise the internal files
 * directory. saveWXToken and saveQQToken stamp the token with server time, tag the bundle with a
 * login type and hand it to saveThirdLoginToken, which overwrites the file. getThirdLoginToken
 * deserializes through a stream that accepts only classes approved by isCacheClass, and errors are
 * logged or ignored, never thrown to callers.
 */
package com.zenritec.sdk.lib.account.utils;

import android.os.Environment;
import android.util.Log;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.model.third.QqTokenBean;
import com.zenritec.sdk.lib.account.model.third.WxQqLoginTokenBean;
import com.zenritec.sdk.lib.thirdapi.model.wx.WxTokenBean;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class ThirdLoginCacheUtil {

    /**
     * Save, load and delete all build their path from this name, so each call addresses the one
     * file inside whichever directory it resolves at that moment.
     */
    private static final String thirdLoginInfo = "thirdinfo.so";

    /**
     * Checked against every class descriptor read from the cache. It accepts anything under the
     * com.zenritec.sdk.lib. prefix, such as WxTokenBean in its thirdapi.model.wx package, plus
     * String, Number and the boxed primitives. Array descriptors begin with "[" and collection
     * classes sit outside this list, so a bean whose fields hold either cannot be read back.
     */
    private static boolean isCacheClass(String name) {
        return name.startsWith("com.zenritec.sdk.lib.")
                || name.equals("java.lang.String")
                || name.equals("java.lang.Number")
                || name.equals("java.lang.Integer")
                || name.equals("java.lang.Long")
                || name.equals("java.lang.Short")
                || name.equals("java.lang.Byte")
                || name.equals("java.lang.Double")
                || name.equals("java.lang.Float")
                || name.equals("java.lang.Boolean")
                || name.equals("java.lang.Character");
    }

    /**
     * 第三方登录token本地存储
     */
    public static void saveThirdLoginToken(WxQqLoginTokenBean wxTokenBean) {
        ObjectOutputStream laststream = null;
        FileOutputStream stream = null;
        String localpath;
        try {
            // Any exception while resolving the external directory, for example
            // getExternalFilesDir returning null, falls back to the internal files directory.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                localpath = IHAccountComponent.getInstance().getMContext().getApplicationContext().getExternalFilesDir("account").getAbsolutePath()
                        + File.separator;
            } else {
                localpath = IHAccountComponent.getInstance().getMContext().getFilesDir().getAbsolutePath()
                        + File.separator;
            }
        } catch (Exception e) {
            localpath = IHAccountComponent.getInstance().getMContext().getFilesDir().getAbsolutePath()
                    + File.separator;
        }

        File locationPath = new File(localpath);
        // mkdir creates only the last path level; if it fails, the file creation below throws and
        // is caught there.
        if (!locationPath.exists()) {
            locationPath.mkdir();
        }
        try {
            File file = new File(localpath + thirdLoginInfo);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append is false, so each save replaces the previous bundle entirely instead of
            // adding a second object after it.
            stream = new FileOutputStream(file, false);
            laststream = new ObjectOutputStream(stream);
            laststream.writeObject(wxTokenBean);

        } catch (Exception e) {
            // Failures are only logged at verbose level; the caller gets no sign that nothing was
            // written.
            Log.v("zenritec_account", e.toString());
        } finally {

            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            if (null != laststream) {
                try {
                    laststream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 第三方登录token本地删除
     */
    public static void deleteThirdLoginToken() {
        String localpath;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                localpath = IHAccountComponent.getInstance().getMContext().getApplicationContext().getExternalFilesDir("account").getAbsolutePath()
                        + File.separator;
            } else {
                localpath = IHAccountComponent.getInstance().getMContext().getFilesDir().getAbsolutePath()
                        + File.separator;
            }
        } catch (Exception e) {
            localpath = IHAccountComponent.getInstance().getMContext().getFilesDir().getAbsolutePath()
                    + File.separator;
        }

        File file = new File(localpath, thirdLoginInfo);

        // A missing or unreadable file counts as already deleted, and the boolean returned by
        // delete is discarded.
        if (file.exists() && file.canRead()) {
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 第三方数据本地检索token
     *
     * @return 本地数据
     */
    public static WxQqLoginTokenBean getThirdLoginToken() {
        String localpath;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                localpath = IHAccountComponent.getInstance().getMContext().getApplicationContext().getExternalFilesDir("account").getAbsolutePath()
                        + File.separator;
            } else {
                localpath = IHAccountComponent.getInstance().getMContext().getFilesDir().getAbsolutePath()
                        + File.separator;
            }
        } catch (Exception e) {
            localpath = IHAccountComponent.getInstance().getMContext().getFilesDir().getAbsolutePath()
                    + File.separator;
        }

        File file = new File(localpath, thirdLoginInfo);

        // Returns null when the file is missing or unreadable, when its top-level object has
        // another type, or on any read error.
        if (file.exists() && file.canRead()) {
            ObjectInputStream laststream = null;
            FileInputStream filestream = null;
            try {
                filestream = new FileInputStream(file);
                laststream = new ObjectInputStream(filestream) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Rejecting here stops the read before any instance of the named class is
                        // created, so a file that names a class outside the list fails with
                        // InvalidClassException and the method returns null.
                        if (!isCacheClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        // Dynamic proxy descriptors are always refused; isCacheClass is never
                        // consulted for them.
                        throw new InvalidClassException("proxy", "unexpected class");
                    }
                };
                // If the top-level object is another allowed class, this cast throws
                // ClassCastException, which is caught like any other read error.
                WxQqLoginTokenBean lastCache = (WxQqLoginTokenBean) laststream
                        .readObject();
                return lastCache;
            } catch (Exception e) {
                L.i("zenritec_account", "getThirdCache error:" + e.toString());
            } finally {
                try {
                    if (null != laststream) {
                        laststream.close();
                    } else if (null != filestream) {
                        filestream.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * 保存缓存
     *
     * @param wxTokenBean
     */
    public static void saveWXToken(WxTokenBean wxTokenBean) {
        try {
            WxQqLoginTokenBean wxQqLoginTokenBean = new WxQqLoginTokenBean();
            //3.微信登录
            wxQqLoginTokenBean.setLoginType("3");
            // The caller's bean is changed in place, so its createTime stays set after the call; a
            // null argument throws here and is silently swallowed, and the file is left unchanged.
            wxTokenBean.setCreateTime(TimeUtils.getCurrentServerTime());
            wxQqLoginTokenBean.setWxTokenBean(wxTokenBean);
            saveThirdLoginToken(wxQqLoginTokenBean);
        } catch (Exception e) {
        }
    }

    /**
     * 保存缓存
     *
     * @param qqTokenBean
     */
    public static void saveQQToken(QqTokenBean qqTokenBean) {
        try {
            WxQqLoginTokenBean wxQqLoginTokenBean = new WxQqLoginTokenBean();
            //4.QQ登录
            wxQqLoginTokenBean.setLoginType("4");
            // Same as saveWXToken: the caller's bean is stamped in place, and a null argument
            // silently skips the save.
            qqTokenBean.setCreateTime(TimeUtils.getCurrentServerTime());
            wxQqLoginTokenBean.setQqTokenBean(qqTokenBean);
            saveThirdLoginToken(wxQqLoginTokenBean);
        } catch (Exception e) {
        }
    }
}
