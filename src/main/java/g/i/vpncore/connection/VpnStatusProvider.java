/*
 * Read-only view of a connection's state and whether it is active.
 */
package g.i.vpncore.connection;

import g.i.vpncore.connection.VpnConnection.ConnectionState;

public interface VpnStatusProvider {
    ConnectionState getState();

    boolean isActive();
}
