/*
 * Saves the splash-ad LaunchBean to a per-user file with Java serialization and reads it back
 * through a filtered ObjectInputStream. getAdsCachePath picks the directory on every call, so the
 * file used depends on whether a user is logged in at that moment. getAdsCache keeps the first
 * bean it loads in a static field and returns that same object on later calls without reading the
 * file again. Errors are logged and swallowed, so callers get a null bean rather than an
 * exception.
 */
package com.zenritec.sdk.module.ad.cache;

import android.os.Environment;
import android.util.Log;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.module.ad.bean.LaunchBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * description：开屏页广告缓存
 */
public class AdsCacheUtil {

    private static final String GUEST_ID = "0";

    private static final String adsCacheName = "zenritecAds.so";

    /**
     * Holds the bean loaded by getAdsCache; while loading yields nothing it stays null and the
     * file is read again on the next call.
     */
    private static LaunchBean launchBean;

    /**
     * mkdir creates only the last directory, the user-id folder. The file is overwritten, not
     * appended, because the stream opens with append set to false.
     */
    public static void savAdsObject(LaunchBean launchBean) {
        getAdsCache();
        String rootPath = getAdsCachePath();
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }

        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            String filePath = rootPath + adsCacheName;
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file, false);
            os = new ObjectOutputStream(fos);
            // 写入
            os.writeObject(launchBean);
        } catch (Exception e) {
            Log.v("zenritec_account", e.toString());
        } finally {
            //关闭输出流
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    L.e(e.getMessage());
                }
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    L.e(e.getMessage());
                }
        }
    }

    public static void deleteAdsObject() {
        String rootPath = getAdsCachePath();
        File file = new File(rootPath, adsCacheName);
        if (file.exists() && file.canRead()) {
            try {
                file.delete();
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }


    /**
     * Synchronized so concurrent first calls load one at a time; a null result is not kept, so the
     * next call tries the file again.
     */
    public static synchronized LaunchBean getAdsCache() {
        if (launchBean != null) {
            return launchBean;
        } else {
            launchBean = loadAdsLaunchBean();
            return launchBean;
        }
    }

    private static LaunchBean loadAdsLaunchBean() {
        String rootPath = getAdsCachePath();
        File file = new File(rootPath, adsCacheName);
        // A missing or unreadable file returns null without opening a stream.
        if (file.exists() && file.canRead()) {
            ObjectInputStream in = null;
            try {
                //创建读取文件流
                in = new ObjectInputStream(new FileInputStream(file)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isCacheClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class in ads cache");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        throw new InvalidClassException("proxy classes are not expected in ads cache");
                    }
                };
                LaunchBean bean = (LaunchBean) in.readObject();
                return bean;
            } catch (Exception e) {
                L.i("zenritec_account", "load ads cache error:" + e.toString());
            } finally {
                //关闭输入流
                if (in != null)
                    try {
                        in.close();
                    } catch (Exception e) {
                        L.e(e.getMessage());
                    }
            }
        }
        return null;
    }

    private static boolean isCacheClass(String name) {
        String className = name;
        boolean isArray = false;
        while (className.startsWith("[")) {
            className = className.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (className.length() == 1) {
                return true;
            }
            if (className.startsWith("L") && className.endsWith(";")) {
                className = className.substring(1, className.length() - 1);
            }
        }
        String beanName = LaunchBean.class.getName();
        String beanPackage = beanName.substring(0, beanName.lastIndexOf('.') + 1);
        return className.startsWith("java.lang.")
                || className.startsWith("java.util.")
                || className.startsWith(beanPackage);
    }

    /**
     * Uses the app-specific external "account" directory when storage is mounted and internal
     * files otherwise. Any exception during the external lookup, such as a null directory, falls
     * back to internal files. Example: a logged-in user 42 gets ".../account/42/", while a guest
     * gets ".../account/0/".
     */
    private static String getAdsCachePath() {
        String rootPath;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                rootPath = UtilsModule.getApp().getApplicationContext().getExternalFilesDir("account").getAbsolutePath();
            } else {
                rootPath = UtilsModule.getApp().getFilesDir().getAbsolutePath();
            }
        } catch (Exception ex) {
            rootPath = UtilsModule.getApp().getFilesDir().getAbsolutePath();
        }
        rootPath += File.separator;
        //已经登录，以真实userID 作为缓存存放目录
        if (IHAccountComponent.getInstance().isLogin()) {
            rootPath = rootPath + IHAccountComponent.getInstance().getCurrentUserId() + File.separator;
        } else {
            //非登录状态，缓存至0userid目录下
            rootPath = rootPath + GUEST_ID + File.separator;
        }
        return rootPath;
    }

}
