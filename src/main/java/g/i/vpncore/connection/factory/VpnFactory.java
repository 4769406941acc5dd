/*
 * Factory for one kind of VPN: init receives the application context during SDK start-up, then
 * create builds one connection per request.
 */
package g.i.vpncore.connection.factory;

import android.content.Context;

import g.i.vpncore.connection.VpnConnection;

public interface VpnFactory<T extends VpnConnection> {
    T create();

    void init(Context context);
}
