/*
 * Resettable module that starts and stops the call sounds, with separate calls for the ringtone
 * and for the other tones.
 */
package im.yzer.chat.data.model.call;

import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.YzerModule;

public interface CallRingSubmodule extends Resettable, YzerModule {
    void playRingingTone();

    void playEnded();

    void playIceNotConnected();

    void playRingtone();

    void stopRingtone();

    void playConnectingTone();

    void playConnected();

    void stopTone();
}
