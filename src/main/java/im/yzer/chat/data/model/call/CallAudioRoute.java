/*
 * Output devices that a call's audio can be routed to.
 */
package im.yzer.chat.data.model.call;

public enum CallAudioRoute {
    EARPIECE,
    SPEAKERPHONE,
    BLUETOOTH,
}
