/*
 * Lists the two media kinds a call can have: audio and video.
 */
package im.yzer.chat.data.model.call;

public enum CallMediaType {

    AUDIO,
    VIDEO

}
