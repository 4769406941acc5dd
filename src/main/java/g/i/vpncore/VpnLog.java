/*
 * Static info and error helpers that pass priorities 1 and 4 to one shared log method.
 */
package g.i.vpncore;

public class VpnLog {
    public static void info(String msg) {
        log(1, msg);
    }

    public static void error(String msg) {
        log(4, msg);
    }

    // Logging is a no-op.
    public static void log(int priority, String msg) {
    }

}
