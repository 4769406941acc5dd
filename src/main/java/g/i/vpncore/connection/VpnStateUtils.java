/*
 * Static helpers for reading connection state.
 */
package g.i.vpncore.connection;

import g.i.vpncore.VpnStatusManager;
import g.i.vpncore.connection.VpnConnection.ConnectionState;

public final class VpnStateUtils {
    public static ConnectionState getState(VpnStatusProvider vpnStatusProvider) {
        // The provider argument is not consulted; the state always comes from the VpnStatusManager
        // singleton.
        return VpnStatusManager.getInstance().getState();
    }

    public static boolean isActive(VpnStatusProvider vpnStatusProvider) {
        // Unlike getState, this reads the provider itself, so a null provider throws here.
        return vpnStatusProvider.getState().isActive();
    }
}
