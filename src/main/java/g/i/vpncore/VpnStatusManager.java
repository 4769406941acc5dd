/*
 * Process-wide holder of the current VPN connection state and the fan-out point for state and
 * byte-count listeners, reached through the singleton in InstanceHolder. setState records a new
 * state and, only when it differs from the old one, posts one notice to the main thread for all
 * state listeners. Byte counts are forwarded immediately. A state listener receives the current
 * state as soon as it registers.
 */
package g.i.vpncore;

import android.os.Handler;
import android.os.Looper;

import g.i.vpncore.connection.VpnConnection.ByteCountListener;
import g.i.vpncore.connection.VpnConnection.ConnectionState;
import g.i.vpncore.connection.VpnConnection.StateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatusManager {

  public Handler handler = new Handler(Looper.getMainLooper());
  public ConnectionState state = ConnectionState.NOT_CONNECTED;
  // Copied on write, so listeners can be added or removed on any thread while a notice runs.
  public final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
  public final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

  public void logStatus(String message) {
  }

  public static VpnStatusManager getInstance() {
    return InstanceHolder.getInstance();
  }

  public void updateByteCount(long in, long out, long diffIn, long diffOut) {
    notifyByteCount(in, out, diffIn, diffOut);
  }

  public ConnectionState getState() {
    return state;
  }

  public void setState(ConnectionState state) {
    // Enum constants are unique, so reference comparison is enough; setting the same state twice
    // sends no notice.
    if (this.state != state) {
      this.state = state;
      notifyState(state);
    }
  }

  public void addStateListener(StateListener stateListener) {
    stateListeners.add(stateListener);
    // This first callback runs on the registering thread. A notice already posted may then deliver
    // the same state a second time.
    stateListener.onStateChanged(state);
  }

  public void removeStateListener(StateListener stateListener) {
    stateListeners.remove(stateListener);
  }

  public final void notifyByteCount(long in, long out, long diffIn, long diffOut) {
    VpnLog.info("Core VpnStatusManager, byte count change, in=" + in
        + ", out=" + out
        + ", diffIn=" + diffIn
        + ", diffOut=" + diffOut);
    // Byte counts go out synchronously on the caller's thread, unlike state changes.
    for (ByteCountListener listener : byteCountListeners) {
      listener.onByteCountChanged(in, out, diffIn, diffOut);
    }
  }

  public final void notifyState(final ConnectionState state) {
    VpnLog.info("Core VpnStatusManager, state change, state=" + state);
    // State listeners are notified on the main thread.
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (StateListener stateListener : stateListeners) {
          stateListener.onStateChanged(state);
        }
      }
    });
  }

  public static class InstanceHolder {

    public static final VpnStatusManager instance = new VpnStatusManager();

    public static VpnStatusManager getInstance() {
      return instance;
    }
  }

}
