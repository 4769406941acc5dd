/*
 * Plain settings holder for one VPN server entry: name, server, port, an enabled flag and a
 * timeout.
 */
package g.i.vpncore.profile;

public class VpnProfile {
    public boolean enabled;
    public int timeout;
    public String name;
    public String server;
    /**
     * The port is kept as a string and is not parsed or range-checked here.
     */
    public String port;

    public VpnProfile(String name, String server, String port, boolean enabled) {
        // Defaults the timeout to 15, the same value the no-argument constructor uses.
        this(name, server, port, enabled, 15);
    }

    public VpnProfile(String name, String server, String port, boolean enabled, int timeout) {
        this.name = name;
        this.server = server;
        this.port = port;
        this.enabled = enabled;
        this.timeout = timeout;
    }

    /**
     * Enables the profile with timeout 15 and leaves name, server and port null.
     */
    public VpnProfile() {
        this.enabled = true;
        this.timeout = 15;
    }

    public String getName() {
        return this.name;
    }

    public String getPort() {
        return this.port;
    }

    public String getServer() {
        return this.server;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
