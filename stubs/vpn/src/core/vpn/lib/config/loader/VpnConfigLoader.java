// Stands in for the OpenVPN engine's config loader: it keeps the OpenVPN config text the app loads
// at start, and the engine stand-in (OpenVpnFactory) connects only once a config is loaded.
package core.vpn.lib.config.loader;

public final class VpnConfigLoader {
    private static volatile String config;

    public static void load(String config) {
        VpnConfigLoader.config = config;
    }

    public static String getConfig() {
        return config;
    }
}
