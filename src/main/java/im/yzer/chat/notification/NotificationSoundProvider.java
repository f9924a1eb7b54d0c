/*
 * Contract for playing the sounds of a sent and a received message.
 */
package im.yzer.chat.notification;

public interface NotificationSoundProvider {

    void playSendSound();

    void playReceiveSound();
}
