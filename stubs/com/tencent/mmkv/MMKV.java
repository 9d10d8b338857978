/*
 * Stand-in for Tencent MMKV, whose native library can't load on the JVM: the same key-value calls, kept
 * in one SharedPreferences file per store id, so values live on after the store is opened again.
 * Numbers are kept as text, so a value written as a long reads back as an int, as MMKV's varints do.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

/**
 * Each change here is a SharedPreferences commit that blocks until the file is written, unlike
 * MMKV's memory-mapped writes.
 */
public class MMKV {

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static Context sContext;

    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    /**
     * The loader and logLevel are ignored here; MMKV uses the loader to load its native library
     * and applies the log level.
     */
    public static String initialize(Context context, LibLoader loader, MMKVLogLevel logLevel) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(sContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    private boolean put(String key, String value) {
        return value == null ? store.edit().remove(key).commit() : store.edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) { return put(key, String.valueOf(value)); }

    public boolean encode(String key, long value) { return put(key, String.valueOf(value)); }

    public boolean encode(String key, float value) { return put(key, String.valueOf(value)); }

    public boolean encode(String key, double value) { return put(key, String.valueOf(value)); }

    public boolean encode(String key, boolean value) { return put(key, String.valueOf(value)); }

    public boolean encode(String key, String value) { return put(key, value); }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return put(key, null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, value.describeContents());
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    private String text(String key) {
        return store.getString(key, null);
    }

    public int decodeInt(String key, int defaultValue) {
        return (int) decodeLong(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        String s = text(key);
        try {
            // Parsing through double loses precision above 2^53: 9007199254740993 stored by
            // encode(long) reads back as 9007199254740992, where MMKV keeps every long exact.
            return s == null ? defaultValue : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key, float defaultValue) {
        return (float) decodeDouble(key, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        String s = text(key);
        try {
            return s == null ? defaultValue : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String s = text(key);
        return s == null ? defaultValue : Boolean.parseBoolean(s);
    }

    public String decodeString(String key, String defaultValue) {
        String s = text(key);
        return s == null ? defaultValue : s;
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        String s = text(key);
        return s == null ? defaultValue : Base64.decode(s, Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key, null);
        if (bytes == null || tClass == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public boolean containsKey(String key) {
        return store.contains(key);
    }

    public void removeValueForKey(String key) {
        store.edit().remove(key).commit();
    }

    public void clearAll() {
        store.edit().clear().commit();
    }

    public String[] allKeys() {
        return store.getAll().keySet().toArray(new String[0]);
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            // String sets are skipped here but still counted in the returned size; MMKV imports
            // them as string sets.
            if (value instanceof Set) {
                continue;
            }
            put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        return all.size();
    }
}
