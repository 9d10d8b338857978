/*
 * Fit's per-class preference mapper: the generated <Class>_Preference saves, reads and clears one
 * object under a preference name.
 */
package fit;

import android.content.Context;
import android.content.SharedPreferences;

public interface MM<T> {
    SharedPreferences.Editor save(Context context, String name, T entity);

    T get(Context context, String name);

    void clearFields(Context context, String name);
}
