/*
 * Fit's helper: the editor of the private SharedPreferences of a name.
 */
package fit.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class Utils {
    private Utils() {
    }

    public static SharedPreferences.Editor getSharedPreferenceEditor(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }
}
