// Stand-in for WebRTC's legacy StatsReport (org.webrtc): id, type, time and named values.
package org.webrtc;

import java.util.Arrays;

public class StatsReport {
    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String toString() {
        return "id: " + id + ", type: " + type + ", timestamp: " + timestamp + ", values: " + Arrays.toString(values);
    }

    public static class Value {
        public final String name;
        public final String value;

        Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[" + name + ": " + value + "]";
        }
    }
}
