/*
 * Notification event for a newly arrived message. It takes its dialog peer from the wrapped
 * message, so that message must not be null. triggerNotification is a nullable Boolean: the public
 * constructor leaves it null, meaning unset, and withTriggerNotification returns a new event with
 * an explicit true or false. toString leaves this flag out.
 */
package im.yzer.chat.notification;

class NewMessageEvent extends NotificationEvent {
    final MessageNotification messageNotification;
    final Boolean triggerNotification;


    public NewMessageEvent(MessageNotification messageNotification) {
        this(messageNotification, null);
    }

    private NewMessageEvent(MessageNotification messageNotification, Boolean triggerNotification) {
        super(messageNotification.getMessage().getPeer());
        this.messageNotification = messageNotification;
        this.triggerNotification = triggerNotification;
    }

    public NewMessageEvent withTriggerNotification(boolean triggerNotification) {
        return new NewMessageEvent(messageNotification, triggerNotification);
    }

    @Override
    public String toString() {
        return "NewMessageEvent{" +
                "dialogPeer=" + dialogPeer +
                ", messageNotification=" + messageNotification +
                '}';
    }
}
