/*
 * Fit: saves, reads and clears an object in SharedPreferences through its generated
 * <Class>_Preference mapper, under the class's name as the preference name.
 */
package fit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Finds the mapper by appending _Preference to the class name and instantiating it reflectively
 * through its no-argument constructor. Every call then delegates to that mapper, and a class
 * without one throws IllegalArgumentException.
 */
public final class Fit {
    private Fit() {
    }

    @SuppressWarnings("unchecked")
    private static <T> MM<T> mapper(Class<T> clazz) {
        try {
            return (MM<T>) Class.forName(clazz.getName() + "_Preference").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no preference mapper for " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> SharedPreferences.Editor saveEditor(Context context, T entity) {
        // getClass gives the runtime class, so a subclass instance uses the subclass's mapper and
        // preference name rather than T's.
        Class<T> clazz = (Class<T>) entity.getClass();
        SharedPreferences.Editor editor = mapper(clazz).save(context, clazz.getName(), entity);
        editor.apply();
        return editor;
    }

    public static <T> T get(Context context, Class<T> clazz) {
        return mapper(clazz).get(context, clazz.getName());
    }

    public static <T> void clear(Context context, Class<T> clazz) {
        mapper(clazz).clearFields(context, clazz.getName());
        // After the mapper clears its fields, the whole preference file of that name is emptied as
        // well.
        context.getSharedPreferences(clazz.getName(), Context.MODE_PRIVATE).edit().clear().apply();
    }
}
