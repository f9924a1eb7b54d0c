/*
 * Lets a swipe-to-reply gesture shift a message row and toggle its reply button.
 */
package im.yzer.chat.ui.chat.renderers;

public interface SwipeReplyAware {

    void setMessageContainerTranslateX(float translationX);

    void setReplyButtonVisible(boolean visible, boolean needAnimation);
}
