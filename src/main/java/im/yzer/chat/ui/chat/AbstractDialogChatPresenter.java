/*
 * Adds read marking and typing notifications to a dialog chat presenter. While the subscription is
 * active, it watches the first visible message. When that message is newer than any seen before
 * and newer than the dialog's local last-read mark, it is reported as read. Text edits send
 * throttled typing-start signals, and sending a message or pausing the screen sends typing-stop.
 */
package im.yzer.chat.ui.chat;

import androidx.annotation.NonNull;

import im.yzer.chat.data.model.dialog.Dialog;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRef;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class AbstractDialogChatPresenter extends ChatPresenter {

    public AbstractDialogChatPresenter(DialogWrapper dialogWrapper) {
        super(dialogWrapper);
    }

    @Override
    protected void setupMessageList() {
        super.setupMessageList();
        // A method reference to the factory is passed, so each call builds a new chain with its
        // own CheckIfNewerThanPrevious state.
        registerPauseResumeObservableSubscription(this::createMarkReadSubscription);
    }

    private Disposable createMarkReadSubscription() {
        // The filter drops scrolls back to older messages. throttleLast then emits only the latest
        // surviving message per 300 ms window, so fast scrolling sends at most one read mark per
        // window.
        return view.firstVisibleItemObservable()
                .filter(new CheckIfNewerThanPrevious())
                .throttleLast(300, TimeUnit.MILLISECONDS)
                .subscribe(message -> {
                    MessageRef ref = null;
                    final Dialog dialog = dialogWrapper.getDialog();
                    if (dialog != null) {
                        ref = dialog.getLocalLastReadByMeRef();
                    }
                    // A null ref means nothing is marked read locally yet, so any message
                    // qualifies. Otherwise only a reference strictly after the last read one is
                    // sent.
                    if (ref == null || message.getReference().compareTo(ref) > 0) {
                        messageModule.markMessageReadAsync(dialogWrapper.getPeer(), message.getReference());
                    }
                });
    }


    @Override
    protected void doSetupSendMessagePanel() {
        setupActiveSendEvents();
    }

    @Override
    protected void onAfterSendButtonClicked() {
        dialogModule.typing().stopTypingAsync(dialogWrapper.getPeer());
    }

    @Override
    protected void showMessageActions(ChatItem.MessageItem messageItem) {
        // The view is told whether the message is outgoing, meaning it was sent by this user.
        view.showMessageActions(messageItem, messageItem instanceof ChatItem.OutgoingMessageItem);
    }

    @NonNull
    protected Disposable setupTypingEvent() {
        // Empty text, such as after clearing the field, sends nothing. throttleFirst forwards the
        // first change and ignores further ones for 5 seconds, so continuous typing sends at most
        // one start signal every 5 seconds.
        return view.getSendPanelView().textChanges()
                .map(CharSequence::toString)
                .filter(s -> !s.isEmpty())
                .throttleFirst(5, TimeUnit.SECONDS)
                .subscribe(s -> {
                    dialogModule.typing().startTypingAsync(dialogWrapper.getPeer());
                }, Timber::e);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping typing on pause keeps the peer from seeing a typing indicator after the screen
        // is left.
        dialogModule.typing().stopTypingAsync(dialogWrapper.getPeer());
    }

    /**
     * A stateful predicate that passes the first message, and afterwards only messages whose
     * reference is greater than the last one passed. With references ordered A < B < C arriving as
     * B, A, C, it passes B and C.
     */
    private static class CheckIfNewerThanPrevious implements Predicate<Message> {

        private MessageRef prev;

        @Override
        public boolean test(Message m) throws Exception {
            if (prev == null) {
                prev = m.getReference();
                return true;
            }

            boolean result = prev.compareTo(m.getReference()) < 0;
            if (result) {
                prev = m.getReference();
            }
            return result;
        }
    }
}
