/*
 * Hosts the current VPN connection in a service that can be both started and bound. On creation it
 * moves to the foreground on Android O and later, then takes the default connection from the
 * registry and attaches itself to it. Bound clients drive connect, disconnect and profile updates
 * through LocalBinder, which forwards them to the current connection. Traffic and state updates
 * are passed on to the shared status manager.
 */
package com.module.vpncore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import g.i.vpncore.VpnFactoryRegistry;
import g.i.vpncore.VpnStatusManager;
import g.i.vpncore.connection.VpnConnection;
import g.i.vpncore.profile.VpnProfile;

import java.util.List;

public class VpnStatusService extends Service {
    public VpnConnection connection;
    public LocalBinder binder = new LocalBinder();

    public static Intent createIntent(Context context) {
        return new Intent(context, VpnStatusService.class);
    }

    public static void startVpnService(Context context) {
        // On Android O and later this becomes startForegroundService, which expects
        // startForeground to follow; startNotification in onCreate makes that call.
        ContextCompat.startForegroundService(context, createIntent(context));
    }

    public final void startNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationInterface ni = (NotificationInterface) ARouter.getInstance().build("/notification/get").navigation();
            startForeground(ni.getId(), ni.getNotification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startNotification();
        startVpn(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connection != null) {
            connection.prepare();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final void connect() {
        // These calls use the connection that onCreate installs through startVpn.
        connection.connect();
    }

    public final void disconnect() {
        connection.disconnect();
    }

    public void updateTraffic(long byteIn, long byteOut, long diffIn, long diffOut) {
        VpnStatusManager.getInstance().updateByteCount(byteIn, byteOut, diffIn, diffOut);
    }

    public void updateState(VpnConnection.ConnectionState state) {
        VpnStatusManager.getInstance().setState(state);
    }

    public final void setConnections(List<VpnProfile> connections) {
        connection.setProfiles(connections);
    }

    public final boolean startVpn(String connectionID) {
        // An active connection is never replaced: the method returns false and keeps it. An
        // inactive one is prepared before being swapped out.
        if (connection != null) {
            if (connection.isActive()) {
                return false;
            } else {
                connection.prepare();
            }
        }

        if (connectionID == null) {
            connection = VpnFactoryRegistry.getDefaultConnection();
        } else {
            connection = VpnFactoryRegistry.getConnection(connectionID);
        }
        // Attaching gives the new connection a reference to this service.
        connection.attachService(this);

        VpnStatusManager.getInstance().logStatus(connectionID);

        return true;
    }

    public class LocalBinder extends Binder {
        public void connect() {
            VpnStatusService.this.connect();
        }

        public void disconnect() {
            VpnStatusService.this.disconnect();
        }

        public void setConnections(List<VpnProfile> connections) {
            VpnStatusService.this.setConnections(connections);
        }
    }
}
