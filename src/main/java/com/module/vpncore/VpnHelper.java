/*
 * Gives an activity a handle on the VPN status service. It binds the service when the activity is
 * created and unbinds when it is destroyed, and in between forwards connect, disconnect and
 * profile changes through the service's local binder. While no binder is held, each command starts
 * a bind and queues itself in pendingActions. onServiceConnected stores the binder and replays the
 * queue, and each replayed command checks the state and binding again before acting.
 */
package com.module.vpncore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.module.vpncore.fragment.PermissionRequestFragment;

import g.i.vpncore.VpnLog;
import g.i.vpncore.VpnStatusManager;
import g.i.vpncore.connection.VpnConnection;
import g.i.vpncore.connection.VpnStateUtils;
import g.i.vpncore.connection.VpnStatusProvider;
import g.i.vpncore.profile.VpnProfile;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class VpnHelper implements LifecycleObserver, VpnStatusProvider {
    public Context context;
    // Actions queued until the status service is bound
    public List<Runnable> pendingActions = new Vector<>();
    public VpnStatusService.LocalBinder binder;

    public VpnHelper(FragmentActivity activity) {
        context = activity;
        // Registering as an observer lets the lifecycle call bindVpn on ON_CREATE and unbindVpn on
        // ON_DESTROY.
        activity.getLifecycle().addObserver(this);
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works for an in-process bind, where the service returns its own
            // LocalBinder object.
            binder = (VpnStatusService.LocalBinder) service;
            runPendingActions();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void bindVpn() {
        VpnLog.info("Core VpnHelper: bindVpn");
        Intent intent = VpnStatusService.createIntent(context);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean ensureBound() {
        // Returns true only when already bound. Otherwise it starts another bind request and
        // returns false, so the caller has to queue its work.
        if (isBound()) {
            return true;
        }

        bindVpn();
        return false;
    }

    public final void connect() {
        // Only an inactive connection is started; calls made while connecting or connected do
        // nothing.
        if (!getState().isInactive()) {
            return;
        }

        if (ensureBound()) {
            // The state is set to CONNECTING before the service is asked, so status listeners see
            // it at once.
            VpnStatusManager.getInstance().setState(VpnConnection.ConnectionState.CONNECTING);
            binder.connect();
            VpnLog.info("Core VpnHelper: connect");
        } else {
            VpnLog.info("Core VpnHelper: connect, wait for bind");
            pendingActions.add(this::connect);
        }
    }

    public void connectWithCheck() {
        // VpnService.prepare returns null once the user has granted VPN consent, and a consent
        // intent otherwise.
        Intent intent = VpnService.prepare(context);
        if (intent != null) {
            if (context instanceof FragmentActivity) {
                VpnLog.info("Core VpnHelper: connectWithCheck, requestPermission with result");
                PermissionRequestFragment.requestPermission((FragmentActivity) context, result -> {
                    VpnLog.info("Core VpnHelper: connectWithCheck, requestPermission result=" + result);
                    if (result) {
                        connect();
                    }
                });
            } else {
                VpnLog.info("Core VpnHelper: connectWithCheck, requestPermission with no result");
                // With no fragment host there is no result callback, so the consent screen is
                // shown but connect is not called afterwards.
                context.startActivity(intent);
            }
        } else {
            connect();
        }
    }

    public final void runPendingActions() {
        Iterator<Runnable> iterator = pendingActions.iterator();
        while (iterator.hasNext()) {
            // Each action is removed only after it runs. Replayed actions find the binder already
            // set, so they act instead of queueing again.
            iterator.next().run();
            iterator.remove();
        }
    }

    public void disconnect() {
        // Disconnect is skipped when nothing is running or a disconnect is already underway.
        if (getState().isDisconnecting() || getState().isInactive()) {
            return;
        }

        if (ensureBound()) {
            VpnStatusManager.getInstance().setState(VpnConnection.ConnectionState.DISCONNECTING);
            binder.disconnect();
            VpnLog.info("Core VpnHelper: disconnect");
        } else {
            VpnLog.info("Core VpnHelper: disconnect, wait for bind");
            pendingActions.add(this::disconnect);
        }
    }

    public boolean isBound() {
        return binder != null;
    }

    @Override
    public VpnConnection.ConnectionState getState() {
        return VpnStateUtils.getState(this);
    }

    @Override
    public boolean isActive() {
        return VpnStateUtils.isActive(this);
    }

    public void setConnections(List<VpnProfile> connections) {
        if (ensureBound()) {
            binder.setConnections(connections);
            VpnLog.info("Core VpnHelper: setConnection, connections length=" + connections.size());
        } else {
            pendingActions.add(() -> setConnections(connections));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unbindVpn() {
        VpnLog.info("Core VpnHelper: unbindVpn");
        context.unbindService(connection);
        // Cleared here because onServiceDisconnected is not called for a voluntary unbind; later
        // commands must rebind instead of using a stale binder.
        binder = null;
    }
}
