/*
 * Persists small serialized objects (a device id, a guid and a group id) as files and reads them
 * back. A lazily created singleton sets three static directory paths once. Writes go only to
 * NEW2CACHE, the internal files directory, while reads try NEW2CACHE, then NEWCACHEPATH, then
 * CACHEPATH, and copy a file found in a fallback into NEW2CACHE. Deserialization goes through
 * openObjectInput, which accepts only the expected bean class and java.lang classes. getInstance
 * must run before any instance method, because the paths stay empty until the constructor sets
 * them.
 */
package com.zenritec.sdk.lib.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * @function: 缓存工具类，负责缓存文件的所有动作
 * 单例模式
 */
public class CacheUtils {
    /**
     * File names are built when the class initializes, from whatever getAppId returns at that
     * moment, so the app id must be set before CacheUtils is first touched. For app id X the
     * device file is X_ZenriTecDevices.so and the guid file is .X_uuid.
     */
    private static final String CACHENAME = IHCoreConfig.INSTANCE.getAppId() + "_ZenriTecDevices.so";
    public static final String UUIDNAME = "." + IHCoreConfig.INSTANCE.getAppId() + "_uuid";
    public static final String GROUPID_NAME = "." +
            IHCoreConfig.INSTANCE.getAppId() + "_gid";
    private static String CACHEPATH = "";//旧缓存路径，外部存储的 Android 目录或缓存目录
    private static String NEW2CACHE = "";//缓存路径，这个路径存的为sdk 内部存储，优先读取
    private static String NEWCACHEPATH = "";//缓存路径，应用的 account 外部文件目录或内部文件目录


    /**
     * Created only by getInstance. The paths are static, and they are filled by this single
     * constructor run.
     */
    private static CacheUtils mInstance;

    public static synchronized CacheUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CacheUtils();
        }
        return mInstance;
    }

    //负责创建
    private CacheUtils() {
        // If any call here throws, the remaining assignments are skipped and their paths stay
        // empty. For example, getExternalFilesDir returning null leaves NEWCACHEPATH and NEW2CACHE
        // empty, which makes saveObjectFile a no-op and changes where reads look.
        try {
            //只有存储空间有效的情况下，我们可以将Cacle文件保存到SD卡：
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                CACHEPATH = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator;
                NEWCACHEPATH = UtilsModule.getApp().getApplicationContext().getExternalFilesDir("account").getAbsolutePath() + File.separator;
            } else {
                // When storage is not mounted, NEWCACHEPATH ends up equal to NEW2CACHE, so the
                // middle fallback only rechecks the internal file.
                CACHEPATH = UtilsModule.getApp().getCacheDir() + File.separator;
                NEWCACHEPATH = UtilsModule.getApp().getFilesDir().getAbsolutePath() + File.separator;
            }
            //不管是什么条件，都要保存一份到内部存储，这吧内部存储视为该sdk最家族的存储路径
            NEW2CACHE = UtilsModule.getApp().getFilesDir().getAbsolutePath() + File.separator;
            // mkdir creates only the last directory, not missing parents.
            File rootFile = new File(NEW2CACHE);
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }

        } catch (Exception ex) {
            L.v(ex.toString());
        }
    }

    /**
     * 存储序列化对象到文件
     *
     * @throws Exception
     */
    public void saveObjectFile(String cacheName, Object o) throws Exception {
        // An empty NEW2CACHE means construction stopped part way, and the save is skipped without
        // any error.
        if (TextUtils.isEmpty(NEW2CACHE)) {
            return;
        }
        FileOutputStream out = null;
        ObjectOutputStream objectOut = null;
        try {
            File file = new File(NEW2CACHE + cacheName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append is false, so each save truncates the file and replaces it with one serialized
            // object.
            out = new FileOutputStream(file, false);

            objectOut = new ObjectOutputStream(out);
            objectOut.writeObject(o);

        } catch (Exception ex) {
            Log.v("zenritec_account", ex.toString());
            // Rethrown after logging so callers learn the save failed; the finally block still
            // closes both streams.
            throw ex;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    L.e(e1.getMessage());
                }
            }
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e1) {
                    L.e(e1.getMessage());
                }
            }
        }
    }

    /**
     * 存储序列化对象到文件
     *
     * @throws Exception
     */
    public void saveObjectFile(Object o) throws Exception {
        // Uses CACHENAME, the same name that getCacheObjectFile and deleteCacheFile use.
        saveObjectFile(CACHENAME, o);
    }

    /**
     * 从文件读取存储的对象
     *
     * @throws Exception
     */
    public CacheBean getCacheObjectFile() throws Exception {
        // 反序列化从文件中获取对象
        File filedir = new File(NEW2CACHE, CACHENAME);
        // A copy found in a fallback directory is copied into NEW2CACHE so later reads hit the
        // internal file. This call still reads from the fallback file itself, and the result of
        // fileCopy is ignored.
        if (!filedir.exists() || !filedir.canRead()) {
            filedir = new File(NEWCACHEPATH, CACHENAME);
            if (filedir.exists() && filedir.canRead()) {
                fileCopy(filedir, NEW2CACHE + CACHENAME);
            } else {
                filedir = new File(CACHEPATH, CACHENAME);
                if (filedir.exists() && filedir.canRead()) {
                    fileCopy(filedir, NEW2CACHE + CACHENAME);
                }
            }
        }
        CacheBean result = null;
        // If no copy exists anywhere, result stays null. Null therefore means nothing is cached,
        // while an unreadable or unexpected file throws instead.
        if (filedir.exists() && filedir.canRead()) {
            ObjectInputStream in = null;
            try {
                in = openObjectInput(filedir, CacheBean.class);
                result = (CacheBean) in.readObject();
            } catch (Exception ex) {
                L.i("zenritec_account", "getCache error:" + ex.toString());
                // Unlike getGUIDFile and getGroupIdFile, a read failure here propagates to the
                // caller.
                throw ex;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        L.e(e.getMessage());
                    }
                }
            }
        }
        return result;
    }


    /**
     * 从文件读取存储的对象
     */
    public GuidBean getGUIDFile() {
        // 反序列化从文件中获取对象
        File filedir = new File(NEW2CACHE, UUIDNAME);
        // Same three-step lookup and copy-back as getCacheObjectFile, under UUIDNAME.
        if (!filedir.exists() || !filedir.canRead()) {
            filedir = new File(NEWCACHEPATH, UUIDNAME);
            if (filedir.exists() && filedir.canRead()) {
                fileCopy(filedir, NEW2CACHE + UUIDNAME);
            } else {
                filedir = new File(CACHEPATH, UUIDNAME);
                if (filedir.exists() && filedir.canRead()) {
                    fileCopy(filedir, NEW2CACHE + UUIDNAME);
                }
            }
        }
        GuidBean result = null;
        if (filedir.exists() && filedir.canRead()) {
            ObjectInputStream in = null;
            try {
                in = openObjectInput(filedir, GuidBean.class);
                result = (GuidBean) in.readObject();
            } catch (Exception ex) {
                // Errors are logged and swallowed, so a corrupt file and a missing one both return
                // null.
                L.i("zenritec_account", "get guid Cache error:" + ex.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        L.e(e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 从文件读取存储的对象
     */
    public GroupIdBean getGroupIdFile() {
        // 反序列化从文件中获取对象
        File filedir = new File(NEW2CACHE, GROUPID_NAME);
        // Same lookup, copy-back and swallowed errors as getGUIDFile, but under GROUPID_NAME.
        if (!filedir.exists() || !filedir.canRead()) {
            filedir = new File(NEWCACHEPATH, GROUPID_NAME);
            if (filedir.exists() && filedir.canRead()) {
                fileCopy(filedir, NEW2CACHE + GROUPID_NAME);
            } else {
                filedir = new File(CACHEPATH, GROUPID_NAME);
                if (filedir.exists() && filedir.canRead()) {
                    fileCopy(filedir, NEW2CACHE + GROUPID_NAME);
                }
            }
        }
        GroupIdBean result = null;
        if (filedir.exists() && filedir.canRead()) {
            ObjectInputStream in = null;
            try {
                in = openObjectInput(filedir, GroupIdBean.class);
                result = (GroupIdBean) in.readObject();
            } catch (Exception ex) {
                L.i("zenritec_account", "get guid Cache error:" + ex.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        L.e(e.getMessage());
                    }
                }
            }
        }
        return result;
    }


    /**
     * resolveClass runs for each class descriptor in the stream. A file whose object graph holds
     * any class other than type or one under java.lang, such as a java.util collection or an
     * array, fails with InvalidClassException before that class is loaded.
     */
    private static ObjectInputStream openObjectInput(File file, final Class<?> type) throws IOException {
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(type.getName()) && !name.startsWith("java.lang.")) {
                    throw new InvalidClassException(name, "Unexpected serialized class");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * 删除deviceid缓存的本地文件
     */
    public boolean deleteCacheFile() {
        // Returns true once the loop finishes, even if a file was missing or File.delete returned
        // false; only an exception makes it false. Guid and group id files are left in place.
        boolean result = false;
        try {
            // getCacheObjectFile reads the internal copy first and copies the others back, so all
            // three go.
            for (String cachePath : new String[]{NEW2CACHE, NEWCACHEPATH, CACHEPATH}) {
                File file = new File(cachePath + CACHENAME);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
            result = true;
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return result;
    }

    /**
     * 复制单个文件
     *
     * @param oldFile 原文件
     * @param newPath 复制后路径
     * @return 是否复制成功
     */
    public static boolean fileCopy(File oldFile, String newPath) {
        // Overwrites newPath from the start in 1 KB chunks. On an IOException it returns false,
        // and the target may be left partly written. A missing source throws
        // FileNotFoundException, which is an IOException, so that case also returns false.
        boolean result = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            File newFile = new File(newPath);
            byte[] buffer = new byte[1024];
            int n = 0;
            out = new FileOutputStream(newFile);
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e1) {
            result = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

            } catch (IOException e) {
            }
            try {

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * 供测试用的方法
     * 保持跟正常时一样的优先级删掉本地缓存
     */
    public void deleteDevicesIdFileTest() {
        // Deletes only the first readable copy in read order. The next getCacheObjectFile call
        // then finds the next copy and copies it back into NEW2CACHE, whereas deleteCacheFile
        // removes all three.
        try {
            File filedir = new File(NEW2CACHE, CACHENAME);
            if (!filedir.exists() || !filedir.canRead()) {
                filedir = new File(NEWCACHEPATH, CACHENAME);
                if (!filedir.exists() || !filedir.canRead()) {
                    filedir = new File(CACHEPATH, CACHENAME);
                }
            }
            filedir.delete();
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

}
