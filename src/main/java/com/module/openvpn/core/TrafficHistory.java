/*
 * Keeps a short rolling history of running received and sent byte totals at three resolutions, and
 * computes non-negative deltas between samples. Each new sample goes into the minute list. When it
 * starts a new minute, the same point is also added to the hour list, and when it also starts a
 * new hour, to the day list. Old minute and hour samples are pruned whenever their bucket rolls
 * over. The lists and both bucket markers can be written to and restored from a Parcel.
 */
package com.module.openvpn.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class TrafficHistory implements Parcelable {
    public static class TrafficDatapoint implements Parcelable {
        public static final Creator<TrafficDatapoint> CREATOR = new Creator<TrafficDatapoint>() {
            public TrafficDatapoint createFromParcel(Parcel in) {
                return new TrafficDatapoint(in);
            }

            public TrafficDatapoint[] newArray(int size) {
                return new TrafficDatapoint[size];
            }
        };
        /**
         * These are treated as running totals: TrafficDiff gets traffic by subtracting one point's
         * totals from a later point's.
         */
        public final long received;
        public final long sent;
        public final long timestamp;

        public TrafficDatapoint(long in, long out, long stamp) {
            received = in;
            sent = out;
            timestamp = stamp;
        }

        /**
         * Reads timestamp, received, sent in the same order writeToParcel writes them; reordering
         * either side would silently swap values.
         */
        public TrafficDatapoint(Parcel pc) {
            timestamp = pc.readLong();
            received = pc.readLong();
            sent = pc.readLong();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(timestamp);
            parcel.writeLong(received);
            parcel.writeLong(sent);
        }
    }

    public static class TrafficDiff {
        public final TrafficDatapoint end;
        public final TrafficDatapoint start;

        public TrafficDiff(TrafficDatapoint st, TrafficDatapoint en) {
            start = st;
            end = en;
        }

        public long getReceivedDelta() {
            // Clamped at zero, so a later total below the earlier one (500 after 800) yields 0
            // rather than -300.
            return Math.max(0, end.received - start.received);
        }

        public long getSentDelta() {
            return Math.max(0, end.sent - start.sent);
        }

        public long getEndReceived() {
            return end.received;
        }

        public long getEndSent() {
            return end.sent;
        }
    }

    public static final Creator<TrafficHistory> CREATOR = new Creator<TrafficHistory>() {
        public TrafficHistory createFromParcel(Parcel in) {
            return new TrafficHistory(in);
        }

        public TrafficHistory[] newArray(int size) {
            return new TrafficHistory[size];
        }
    };

    public LinkedList<TrafficDatapoint> dayDatapoints = new LinkedList<>();
    public LinkedList<TrafficDatapoint> hourDatapoints = new LinkedList<>();
    /**
     * Markers for the last point that opened a new hour or minute bucket. They are null until the
     * first addDatapoint seeds them.
     */
    public TrafficDatapoint lastHourDatapoint;
    public TrafficDatapoint lastMinuteDatapoint;
    public LinkedList<TrafficDatapoint> minuteDatapoints = new LinkedList<>();

    public TrafficDiff addTraffic(long in, long out) {
        // The diff is taken before the point is stored, so it measures against the previous newest
        // minute point rather than against itself.
        TrafficDatapoint trafficDatapoint = new TrafficDatapoint(in, out, System.currentTimeMillis());
        TrafficDiff diff = diffSince(trafficDatapoint);
        addDatapoint(trafficDatapoint);
        return diff;
    }

    public final void addDatapoint(TrafficDatapoint data) {
        minuteDatapoints.add(data);
        if (lastMinuteDatapoint == null) {
            // Seeding the markers with timestamp 0 puts them in bucket 0, so the first real point
            // always counts as a new minute and a new hour and is recorded at all three levels.
            lastMinuteDatapoint = new TrafficDatapoint(0, 0, 0);
            lastHourDatapoint = new TrafficDatapoint(0, 0, 0);
        }
        aggregate(data, true);
    }

    public TrafficDiff diffSince(TrafficDatapoint newpoint) {
        TrafficDatapoint lastDatapoint;
        if (minuteDatapoints.size() == 0) {
            // With no samples yet, the baseline is zero totals, so the first diff reports the new
            // point's full totals (received 1200 gives a delta of 1200).
            lastDatapoint = new TrafficDatapoint(0, 0, System.currentTimeMillis());
        } else {
            lastDatapoint = minuteDatapoints.getLast();
        }
        // A null argument asks for the diff between the two newest stored points; with fewer than
        // two, start and end are the same point and both deltas are 0.
        if (newpoint == null) {
            if (minuteDatapoints.size() < 2) {
                newpoint = lastDatapoint;
            } else {
                Iterator<TrafficDatapoint> newestFirst = minuteDatapoints.descendingIterator();
                newpoint = newestFirst.next();
                lastDatapoint = newestFirst.next();
            }
        }
        return new TrafficDiff(lastDatapoint, newpoint);
    }

    public final void aggregate(TrafficDatapoint data, boolean minutes) {
        long bucketMillis;
        LinkedList<TrafficDatapoint> aggList;
        LinkedList<TrafficDatapoint> dstList;
        TrafficDatapoint lastAgg;
        Set<TrafficDatapoint> toBeRemoved = new HashSet<>();
        if (minutes) {
            bucketMillis = 1000 * 60;
            aggList = minuteDatapoints;
            dstList = hourDatapoints;
            lastAgg = lastMinuteDatapoint;
        } else {
            bucketMillis = 1000 * 60 * 60;
            aggList = hourDatapoints;
            dstList = dayDatapoints;
            lastAgg = lastHourDatapoint;
        }
        // Integer division turns timestamps into bucket indices, so a point only counts when it
        // falls in a later minute (or hour) than the marker; several points inside one minute stay
        // only in the minute list.
        if ((data.timestamp / bucketMillis) > (lastAgg.timestamp / bucketMillis)) {
            dstList.add(data);
            if (minutes) {
                lastMinuteDatapoint = data;
                // The hour level runs only on a minute rollover, and it prunes the hour list
                // before the minute list is pruned below.
                aggregate(data, false);
            } else {
                lastHourDatapoint = data;
            }
            // Entries five or more whole buckets older than the new point are collected first and
            // removed afterwards, so the list is not changed while it is being iterated. At minute
            // level, a point 5 min 1 s older gives 301000/60000 = 5 and is dropped, while one 4
            // min 59 s older gives 4 and stays.
            for (TrafficDatapoint trafficDatapoint : aggList) {
                if ((data.timestamp - trafficDatapoint.timestamp)
                        / bucketMillis >= 5) {
                    toBeRemoved.add(trafficDatapoint);
                }
            }
            aggList.removeAll(toBeRemoved);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Lists first, then the two markers; the Parcel constructor must read them in exactly this
        // order.
        out.writeList(minuteDatapoints);
        out.writeList(hourDatapoints);
        out.writeList(dayDatapoints);
        out.writeParcelable(lastMinuteDatapoint, 0);
        out.writeParcelable(lastHourDatapoint, 0);
    }

    public TrafficHistory() {
    }

    public TrafficHistory(Parcel in) {
        // The class loader lets readList recreate the TrafficDatapoint elements.
        in.readList(minuteDatapoints, TrafficHistory.class.getClassLoader());
        in.readList(hourDatapoints, TrafficHistory.class.getClassLoader());
        in.readList(dayDatapoints, TrafficHistory.class.getClassLoader());
        lastMinuteDatapoint = in.readParcelable(TrafficHistory.class.getClassLoader());
        lastHourDatapoint = in.readParcelable(TrafficHistory.class.getClassLoader());
    }
}
