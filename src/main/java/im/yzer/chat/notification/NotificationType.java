/*
 * An empty class with no fields or methods, so it carries no behavior.
 */
package im.yzer.chat.notification;

public class NotificationType {
}
