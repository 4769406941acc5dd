/*
 * Unit-level checks of the VPN core: VpnFactoryRegistry's static factory map and default name,
 * VpnStatusManager's listener notices, VpnHelper's queue of actions while its service binding is
 * pending, AppFilter's allow and disallow lists fed into a VpnService.Builder, TrafficHistory's
 * deltas and Parcel round trip, and VpnViewModel.parsePorts. RecordingConnection and factoryOf let
 * a test see which connection the registry hands out and what the service calls on it, with no
 * real tunnel. tearDown stops the global Koin context so the next test starts without it.
 */
package g.i.vpncore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.VpnService;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.evbevel.vm.VpnViewModel;
import com.module.openvpn.core.TrafficHistory;
import com.module.vpncore.VpnHelper;
import com.module.vpncore.VpnStatusService;

import g.i.vpncore.connection.VpnConnection;
import g.i.vpncore.connection.VpnConnection.ConnectionState;
import g.i.vpncore.connection.factory.VpnFactory;
import g.i.vpncore.profile.VpnProfile;
import vpn.sdk.vpncore.filter.AppExclusions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.koin.core.context.GlobalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** Factory registry, state notices, helper queue, app filter, traffic history; parsePorts. */
@RunWith(RobolectricTestRunner.class)
public class VpnCoreRulesTest {

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** A connection that records what the service asks of it. */
    static class RecordingConnection implements VpnConnection {
        /**
         * Holds the very list passed in, so the helper test can compare it by identity.
         */
        List<VpnProfile> profiles;
        /**
         * Counts connect calls, showing whether a queued connect has reached the connection yet.
         */
        int connects;

        public void attachService(VpnStatusService service) {}
        public void connect() { connects++; }
        public void disconnect() {}
        public boolean isActive() { return false; }
        public void prepare() {}
        public void setProfiles(List<VpnProfile> list) { profiles = list; }
    }

    /**
     * The factory returns the same instance every time, so assertSame shows which factory was
     * chosen.
     */
    static VpnFactory<RecordingConnection> factoryOf(RecordingConnection connection) {
        return new VpnFactory<RecordingConnection>() {
            public RecordingConnection create() { return connection; }
            public void init(Context context) {}
        };
    }

    @Test
    public void registryDefaultFallbackAndUnknownName() {
        // The registry's map and default name are static and shared, so they are copied here and
        // restored in finally even if an assertion fails.
        Map<String, VpnFactory<?>> saved = new LinkedHashMap<>(VpnFactoryRegistry.factories);
        String savedDefault = VpnFactoryRegistry.defaultName;
        try {
            VpnFactoryRegistry.factories.clear();
            VpnFactoryRegistry.defaultName = null;
            RecordingConnection first = new RecordingConnection();
            RecordingConnection second = new RecordingConnection();
            VpnFactoryRegistry.register("First", factoryOf(first));
            VpnFactoryRegistry.register("Second", factoryOf(second));
            // With no default name, the first factory registered is used.
            assertSame(first, VpnFactoryRegistry.getDefaultConnection());
            // "SECOND" finds "Second", so the name lookup ignores case.
            VpnFactoryRegistry.defaultName = "SECOND";
            assertSame(second, VpnFactoryRegistry.getDefaultConnection());
            VpnFactoryRegistry.defaultName = "third";
            // An unknown name throws NoSuchElementException, both as the default and when asked by
            // name.
            assertThrows(NoSuchElementException.class, VpnFactoryRegistry::getDefaultConnection);
            assertThrows(NoSuchElementException.class, () -> VpnFactoryRegistry.getConnection("ikev2"));
            VpnFactoryRegistry.factories.clear();
            VpnFactoryRegistry.defaultName = null;
            // An empty registry with no default throws as well.
            assertThrows(NoSuchElementException.class, VpnFactoryRegistry::getDefaultConnection);
        } finally {
            VpnFactoryRegistry.factories.clear();
            VpnFactoryRegistry.factories.putAll(saved);
            VpnFactoryRegistry.defaultName = savedDefault;
        }
    }

    @Test
    public void statusManagerNotifiesOnlyOnChange() {
        VpnStatusManager manager = new VpnStatusManager();
        List<ConnectionState> heard = new ArrayList<>();
        // Adding a listener delivers the current state at once, which is why NOT_CONNECTED comes
        // first in the list.
        manager.addStateListener(heard::add);
        // A listener added on another thread while a notice runs on the main thread.
        manager.stateListeners.add(0, state -> {
            Thread adder = new Thread(() -> manager.stateListeners.add(heard::add));
            adder.start();
            try {
                adder.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        manager.setState(ConnectionState.CONNECTING);
        // Setting the same state twice notifies only once.
        manager.setState(ConnectionState.CONNECTING);
        manager.setState(ConnectionState.CONNECTED);
        // Notices are delivered on the main looper, so nothing is heard until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        // Each notice reaches the listeners there were when it began.
        assertEquals(Arrays.asList(ConnectionState.NOT_CONNECTED, ConnectionState.CONNECTING,
                ConnectionState.CONNECTED, ConnectionState.CONNECTED), heard);
    }

    @Test
    public void helperQueuesActionsUntilBound() {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton's state is set here and again at the end, so it matches before and after
        // this test.
        VpnStatusManager.getInstance().state = ConnectionState.NOT_CONNECTED;
        RecordingConnection connection = new RecordingConnection();
        VpnStatusService service = new VpnStatusService();
        // The service's connection is replaced before its binder is registered, so the helper's
        // calls reach the recorder.
        service.connection = connection;
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStatusService.class), service.binder);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        VpnHelper helper = new VpnHelper(activity);
        List<VpnProfile> profiles = Collections.singletonList(new VpnProfile("a", "host", "443", true));
        helper.setConnections(profiles);
        helper.connect();
        assertFalse(helper.isBound());
        // The binding has not completed yet, so setConnections and connect wait as two queued
        // actions and the connection sees nothing.
        assertEquals(2, helper.pendingActions.size());
        assertEquals(0, connection.connects);

        // Idling completes the binding. The queue is then replayed in order, profiles first and
        // then connect, which moves the state to CONNECTING.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isBound());
        assertTrue(helper.pendingActions.isEmpty());
        assertSame(profiles, connection.profiles);
        assertEquals(1, connection.connects);
        assertEquals(ConnectionState.CONNECTING, VpnStatusManager.getInstance().getState());
        VpnStatusManager.getInstance().state = ConnectionState.NOT_CONNECTED;
    }

    @Test
    public void appFilterAllowListAgainstExclusions() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> allowed = new ArrayList<>();
        List<String> disallowed = new ArrayList<>();
        // This Builder subclass records the package names instead of configuring an interface.
        VpnService.Builder builder = new VpnService().new Builder() {
            @Override
            public VpnService.Builder addAllowedApplication(String packageName) {
                allowed.add(packageName);
                return this;
            }

            @Override
            public VpnService.Builder addDisallowedApplication(String packageName) {
                disallowed.add(packageName);
                return this;
            }
        };
        AppFilter filter = new AppFilter("OpenVPN");

        // With no saved allow set, every excluded app is disallowed and nothing is allowed.
        filter.apply(app, builder);
        assertEquals(AppExclusions.getExcludedApps(), disallowed);
        assertTrue(allowed.isEmpty());

        disallowed.clear();
        // One excluded app is put in the allow set along with another package.
        String excluded = AppExclusions.getExcludedApps().get(0);
        FilterPrefs.getPrefs(app).edit()
                .putStringSet("allow_apps", new HashSet<>(Arrays.asList("com.example.chat", excluded))).commit();
        filter.apply(app, builder);
        assertTrue(disallowed.isEmpty());
        // With an allow set, only allowed entries are added: the app's own package first, then the
        // allowed app. The excluded one is dropped, and nothing is disallowed.
        assertEquals(Arrays.asList(app.getPackageName(), "com.example.chat"), allowed);
    }

    /**
     * Flattens datapoints to text so two lists can be compared by their fields.
     */
    private static String points(List<TrafficHistory.TrafficDatapoint> list) {
        StringBuilder text = new StringBuilder();
        for (TrafficHistory.TrafficDatapoint p : list) {
            text.append(p.timestamp).append('/').append(p.received).append('/').append(p.sent).append(' ');
        }
        return text.toString();
    }

    @Test
    public void trafficHistoryDiffsAndParcelRoundTrip() {
        TrafficHistory history = new TrafficHistory();
        // The first sample counts in full: a received delta of 100 and a sent delta of 40.
        TrafficHistory.TrafficDiff first = history.addTraffic(100, 40);
        assertEquals(100, first.getReceivedDelta());
        assertEquals(40, first.getSentDelta());
        // A counter that went down counts as no traffic.
        TrafficHistory.TrafficDiff second = history.addTraffic(250, 30);
        assertEquals(150, second.getReceivedDelta());
        // Sent went from 40 to 30, which gives a delta of 0 rather than -10.
        assertEquals(0, second.getSentDelta());
        assertEquals(250, second.getEndReceived());
        // Without a new point, the diff runs from the point before the newest to the newest.
        assertEquals(150, history.diffSince(null).getReceivedDelta());
        assertEquals(2, history.minuteDatapoints.size());
        assertEquals(1, history.hourDatapoints.size());

        Parcel parcel = Parcel.obtain();
        history.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading back what was just written.
        parcel.setDataPosition(0);
        TrafficHistory copy = TrafficHistory.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // All three series and both last points match after the round trip.
        assertEquals(points(history.minuteDatapoints), points(copy.minuteDatapoints));
        assertEquals(points(history.hourDatapoints), points(copy.hourDatapoints));
        assertEquals(points(history.dayDatapoints), points(copy.dayDatapoints));
        assertEquals(points(Arrays.asList(history.lastMinuteDatapoint, history.lastHourDatapoint)),
                points(Arrays.asList(copy.lastMinuteDatapoint, copy.lastHourDatapoint)));
    }

    @Test
    public void parsePortsSortsEntriesByProtocol() {
        // Protocol keys are lowercased, so "UDP" lands under "udp". Ports keep their order within
        // a protocol, and the entry without a colon ends up in neither list.
        Map<String, List<String>> ports = new VpnViewModel().parsePorts("tcp:443,UDP:1194,x,tcp:80");
        assertEquals(Arrays.asList("443", "80"), ports.get("tcp"));
        assertEquals(Collections.singletonList("1194"), ports.get("udp"));
    }
}
