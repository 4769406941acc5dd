// Stands in for the OpenVPN engine that VpnSdk registers (a device tunnel can't run here). Its
// connection reports CONNECTING, then tries the enabled profiles in order by a real TCP connect to
// server:port within the profile's timeout; the first that answers is the tunnel: the app filter is
// applied to a VpnService.Builder and CONNECTED is reported. None answering, or no config loaded
// (VpnConfigLoader), reports CONNECT_FAIL. Bytes read on the open socket are the traffic counts.
package vpn.sdk.vpncore.impl.openvpn;

import android.content.Context;
import android.net.VpnService;

import com.module.openvpn.core.TrafficHistory;
import com.module.vpncore.VpnStatusService;

import core.vpn.lib.config.loader.VpnConfigLoader;
import g.i.vpncore.AppFilter;
import g.i.vpncore.VpnType;
import g.i.vpncore.connection.VpnConnection;
import g.i.vpncore.connection.factory.VpnFactory;
import g.i.vpncore.profile.VpnProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpenVpnFactory implements VpnFactory<OpenVpnFactory.OpenVpnConnection> {
    private Context context;

    @Override
    public OpenVpnConnection create() {
        return new OpenVpnConnection(context);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    public static class OpenVpnConnection implements VpnConnection {
        private final Context context;
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private VpnStatusService service;
        private List<VpnProfile> profiles = new ArrayList<>();
        private ConnectionState state = ConnectionState.NOT_CONNECTED;
        // Bumped by every connect and disconnect, so a stale attempt reports nothing.
        private int attempt;
        private Socket socket;

        OpenVpnConnection(Context context) {
            this.context = context;
        }

        @Override
        public void attachService(VpnStatusService vpnStatusService) {
            service = vpnStatusService;
        }

        @Override
        public void setProfiles(List<VpnProfile> list) {
            profiles = new ArrayList<>(list);
        }

        @Override
        public synchronized boolean isActive() {
            return state.isActive();
        }

        @Override
        public void connect() {
            final int id;
            final List<VpnProfile> tries;
            synchronized (this) {
                id = ++attempt;
                tries = profiles;
            }
            report(id, ConnectionState.CONNECTING);
            worker.execute(() -> run(id, tries));
        }

        @Override
        public synchronized void disconnect() {
            attempt++;
            closeSocket();
            state = ConnectionState.NOT_CONNECTED;
            service.updateState(ConnectionState.NOT_CONNECTED);
        }

        @Override
        public synchronized void prepare() {
            attempt++;
            closeSocket();
            state = ConnectionState.NOT_CONNECTED;
        }

        private void run(int id, List<VpnProfile> tries) {
            if (VpnConfigLoader.getConfig() != null) {
                for (VpnProfile profile : tries) {
                    if (!profile.isEnabled()) {
                        continue;
                    }
                    Socket candidate = new Socket();
                    synchronized (this) {
                        if (id != attempt) {
                            return;
                        }
                        socket = candidate;
                    }
                    try {
                        candidate.connect(new InetSocketAddress(profile.getServer(), Integer.parseInt(profile.getPort())),
                                profile.getTimeout() * 1000);
                    } catch (IOException | RuntimeException e) {
                        close(candidate);
                        continue;
                    }
                    openTunnel(profile);
                    if (report(id, ConnectionState.CONNECTED)) {
                        countTraffic(id, candidate);
                    }
                    return;
                }
            }
            report(id, ConnectionState.CONNECT_FAIL);
        }

        private void openTunnel(VpnProfile profile) {
            // Only a VpnService.Builder is made here, and establish() is never called on it, so
            // unlike a real Android VPN no device interface is created and the session name set on
            // the builder is never applied.
            VpnService.Builder builder = new VpnService().new Builder();
            builder.setSession(profile.getName());
            new AppFilter(VpnType.OpenVPN.getLabel()).apply(context, builder);
        }

        private void countTraffic(int id, Socket tunnel) {
            TrafficHistory history = new TrafficHistory();
            long received = 0;
            byte[] buffer = new byte[4096];
            try {
                InputStream input = tunnel.getInputStream();
                int read = 0;
                do {
                    received += read;
                    TrafficHistory.TrafficDiff diff = history.addTraffic(received, 0);
                    synchronized (this) {
                        if (id != attempt) {
                            return;
                        }
                    }
                    service.updateTraffic(received, 0, diff.getReceivedDelta(), diff.getSentDelta());
                    read = input.read(buffer);
                } while (read > 0);
            } catch (IOException ignored) {
                // The socket was closed by disconnect.
            }
        }

        private synchronized boolean report(int id, ConnectionState newState) {
            if (id != attempt) {
                return false;
            }
            state = newState;
            service.updateState(newState);
            return true;
        }

        private void closeSocket() {
            if (socket != null) {
                close(socket);
                socket = null;
            }
        }

        private static void close(Socket s) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
