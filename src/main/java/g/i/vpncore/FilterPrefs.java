/*
 * Reads the app allow list from the private "app_filter" preferences. If "allow_apps" was never
 * stored, getAllowedApps returns an empty set rather than null.
 */
package g.i.vpncore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FilterPrefs {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("app_filter", Context.MODE_PRIVATE);
    }

    public static Set<String> getAllowedApps(Context context) {
        return getPrefs(context).getStringSet("allow_apps", new HashSet());
    }
}
