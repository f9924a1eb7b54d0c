/*
 * Classifies connectivity; only `MOBILE` and `WI_FI` count as connected.
 */
package im.yzer.chat.util;

public enum NetworkState {
    UNKNOWN,
    MOBILE,
    WI_FI,
    NO_CONNECTION;

    public boolean isConnected() {
        return this == MOBILE || this == WI_FI;
    }
}
