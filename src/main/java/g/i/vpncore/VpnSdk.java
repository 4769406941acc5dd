/*
 * Runs one-time SDK start-up in a fixed order: queued pre-init tasks, registration of the OpenVPN
 * factory, init of each registered factory, then queued post-init tasks. After the first full run,
 * initialized is set and both task lists are nulled. Later initialize calls therefore return at
 * once.
 */
package g.i.vpncore;

import android.content.Context;

import g.i.vpncore.connection.factory.VpnFactory;
import vpn.sdk.vpncore.impl.openvpn.OpenVpnFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class VpnSdk {

  public static List<Initializer> preInitTasks = new ArrayList<>();

  public static List<Initializer> postInitTasks = new ArrayList<>();

  public static boolean initialized;

  public static void runAll(List<Initializer> tasks, Context context) {
    if (tasks != null && !tasks.isEmpty()) {
      Iterator<Initializer> iterator = tasks.iterator();
      while (iterator.hasNext()) {
        Initializer runner = iterator.next();
        runner.init(context);
        // A task is removed only after its init returns, so if one throws, it and every task after
        // it stay queued.
        iterator.remove();
      }
    }
  }

  public static void initialize(Context context) {
    if (isInitialized()) {
      VpnLog.info("Core VpnSdk, want to initialize the SDK, but it's done");
      return;
    }

    VpnLog.info("Core VpnSdk, start initializing VPN SDK");
    Context appContext = context.getApplicationContext();

    // Tasks receive the caller's context, while factories receive the application context.
    runAll(preInitTasks, context);
    registerOpenVpn();
    // Only factories registered by this point, including OpenVPN, get init here. Any factory
    // registered later is not initialized by the SDK.
    initFactories(appContext);
    runAll(postInitTasks, context);

    initialized = true;
    // Tasks must be queued before initialize runs, because both lists are null from here on.
    preInitTasks = null;
    postInitTasks = null;
    VpnLog.info("core VpnSdk, VPN SDK initialization complete");
  }

  public static void initFactories(Context appContext) {
    Collection<VpnFactory<?>> factories = VpnFactoryRegistry.getFactories().values();
    for (VpnFactory<?> factory : factories) {
      VpnLog.info("Core VpnSdk, init vpn factory, class=" + factory.getClass().getCanonicalName());
      factory.init(appContext);
    }
  }

  public static void registerOpenVpn() {
    VpnLog.info("Core VpnSdk, Add OpenVPN implementation");
    // Uses the label "OpenVPN", stored as "openvpn", so this replaces any factory registered under
    // that name in any case.
    VpnFactoryRegistry.register(VpnType.OpenVPN.getLabel(), new OpenVpnFactory());
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public interface Initializer {

    void init(Context context);
  }

}
