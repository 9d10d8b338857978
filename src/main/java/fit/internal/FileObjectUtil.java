/*
 * Fit's object files: fields that SharedPreferences can't hold are serialized to a file of the
 * app's files directory, read back (null when missing or unreadable) and deleted by name.
 */
package fit.internal;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileObjectUtil {
    private FileObjectUtil() {
    }

    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static void writeObject(Context context, String name, Object object) {
        if (object == null) {
            deleteFile(context, name);
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, name)))) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + name, e);
        }
    }

    public static Object readObject(Context context, String name) {
        File f = file(context, name);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void deleteFile(Context context, String name) {
        file(context, name).delete();
    }
}
