package vpn.sdk.vpncore.filter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Apps that never go through the VPN: the Play Store and Play services, so store purchases and
 * licence checks see the device's real network.
 */
public final class AppExclusions {
    private static final List<String> EXCLUDED_APPS = Collections.unmodifiableList(Arrays.asList(
            "com.android.vending",
            "com.google.android.gms"));

    public static List<String> getExcludedApps() {
        return EXCLUDED_APPS;
    }

    public static boolean isExcluded(String packageName) {
        return EXCLUDED_APPS.contains(packageName);
    }
}
