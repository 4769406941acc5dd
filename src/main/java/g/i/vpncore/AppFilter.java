/*
 * Controls which apps a VpnService.Builder sends through the tunnel, based on the allow list read
 * from FilterPrefs. When that list is null or empty, each package from AppExclusions is disallowed
 * and all other apps pass. Otherwise only the host app plus the allowed, non-excluded packages are
 * allowed. Each branch calls only one of addAllowedApplication or addDisallowedApplication,
 * because the platform builder rejects mixing the two.
 */
package g.i.vpncore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;

import vpn.sdk.vpncore.filter.AppExclusions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppFilter {
    public String name;
    public AppFilter(String name) {
        this.name = name;
    }

    public void apply(Context context, VpnService.Builder builder) {
        VpnLog.info("applyFilter :" + this.name);
        Set<String> allowedApps = FilterPrefs.getAllowedApps(context);
        // Without an allow list, every app except the excluded ones goes through the VPN.
        if (allowedApps == null || allowedApps.size() <= 0) {
            for (String packageName : AppExclusions.getExcludedApps()) {
                try {
                    builder.addDisallowedApplication(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    VpnLog.error("addDisallowed :" + e.getMessage());
                }
            }
            return;
        }
        List<String> packages = new ArrayList<>();
        // The host app's own package goes in ahead of the allowed ones, so it is routed through
        // the VPN whenever an allow list is in force.
        packages.add(context.getPackageName());
        for (String allowedApp : allowedApps) {
            if (!AppExclusions.isExcluded(allowedApp)) {
                packages.add(allowedApp);
            }
        }
        for (String packageName : packages) {
            try {
                // A package that is not installed is skipped silently here, while the disallow
                // branch passes the same error to VpnLog.error.
                builder.addAllowedApplication(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }
}
