// Stand-in for WebRTC's MediaConstraints (org.webrtc): mandatory and optional key/value pairs.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    public static class KeyValuePair {
        final String key;
        final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * isTrue is not WebRTC API; only the exact lowercase value "true" counts.
     */
    boolean isTrue(String key) {
        List<KeyValuePair> all = new ArrayList<>(mandatory);
        all.addAll(optional);
        for (KeyValuePair pair : all) {
            if (pair.key.equals(key) && "true".equals(pair.value)) return true;
        }
        return false;
    }
}
