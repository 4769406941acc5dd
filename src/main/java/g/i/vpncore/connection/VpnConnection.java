/*
 * Contract for a single VPN connection built by a factory, plus the shared connection-state enum
 * and the two listener callbacks that VpnStatusManager fans out.
 */
package g.i.vpncore.connection;

import com.module.vpncore.VpnStatusService;

import g.i.vpncore.profile.VpnProfile;

import java.util.List;

public interface VpnConnection {
    void attachService(VpnStatusService vpnStatusService);

    void connect();

    void disconnect();

    boolean isActive();

    void prepare();

    void setProfiles(List<VpnProfile> list);

    public enum ConnectionState {
        CONNECTED,
        CONNECTING,
        CONNECT_FAIL,
        DISCONNECTING,
        NOT_CONNECTED;

        /**
         * CONNECTING counts as active, so a connection still being set up is treated like a live
         * one.
         */
        public boolean isActive() {
            return this == CONNECTED || this == CONNECTING;
        }

        /**
         * DISCONNECTING is neither active nor inactive, so code that tests only one of these
         * checks must handle that state separately.
         */
        public boolean isInactive() {
            return this == NOT_CONNECTED || this == CONNECT_FAIL;
        }

        public boolean isDisconnecting() {
            return this == DISCONNECTING;
        }
    }

    public interface ByteCountListener {
        void onByteCountChanged(long in, long out, long diffIn, long diffOut);
    }

    public interface StateListener {
        void onStateChanged(ConnectionState connectionState);
    }
}
