/*
 * Holds a static, insertion-ordered map of VPN connection factories keyed by lower-cased name, and
 * builds a new connection from one of them on each request. getConnection looks names up
 * case-insensitively. getDefaultConnection uses defaultName, or the first registered factory when
 * defaultName is empty. Both throw NoSuchElementException when nothing matches.
 * createPendingIntent opens vpnActivity, or returns null if it was never set.
 */
package g.i.vpncore;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import g.i.vpncore.connection.VpnConnection;
import g.i.vpncore.connection.factory.VpnFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class VpnFactoryRegistry {

  public static Map<String, VpnFactory<?>> factories = new LinkedHashMap<>();

  public static Class<?> vpnActivity;

  public static String defaultName;

  public static void register(String name, VpnFactory<?> factory) {
    // Registering a name again replaces the earlier factory but keeps its first position in the
    // LinkedHashMap, so the fallback default does not change.
    factories.put(name.toLowerCase(), factory);
  }

  public static VpnConnection createConnection(VpnFactory<?> factory) {
    return factory.create();
  }

  public static PendingIntent createPendingIntent(Context context) {
    if (vpnActivity == null) {
      return null;
    }
    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls hand back the same
    // PendingIntent for vpnActivity.
    return PendingIntent.getActivity(context, 0, new Intent(context, vpnActivity), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public static VpnConnection getDefaultConnection() {
    if (TextUtils.isEmpty(defaultName)) {
      // Fall back to the first registered factory.
      VpnFactory<?> first = null;
      for (VpnFactory<?> factory: factories.values()) {
          first = factory;
          break;
      }
      if (first == null) {
        throw new NoSuchElementException("can`t find default VpnFactory");
      }
      return createConnection(first);
    }
    return getConnection(defaultName);
  }

  public static VpnConnection getConnection(String name) {
    // A null name throws NullPointerException here, before the lookup.
    VpnFactory<?> factory = factories.get(name.toLowerCase());
    if (factory == null) {
      throw new NoSuchElementException("can`t find VpnFactory, name=" + name);
    }
    return createConnection(factory);
  }

  public static Map<String, VpnFactory<?>> getFactories() {
    return factories;
  }

}
