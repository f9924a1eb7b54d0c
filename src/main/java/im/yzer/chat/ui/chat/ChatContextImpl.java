/*
 * Holds per-chat state that chat items read through ChatItem.ChatContext: the current user's peer,
 * the translation settings and the set of selected message refs. The two mutable fields are
 * package-private, so code in this package can replace or edit them; isSelected is a plain set
 * lookup.
 */
package im.yzer.chat.ui.chat;

import androidx.annotation.NonNull;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.translate.TranslateSettings;

import java.util.HashSet;
import java.util.Set;

abstract class ChatContextImpl implements ChatItem.ChatContext {

    private final UserPeer myPeer;
    @NonNull
    TranslateSettings translateSettings = new TranslateSettings(null, Langs.Language.EN, false);

    /**
     * Membership is decided by MessageRef's equals and hashCode.
     */
    Set<MessageRef> selectedMessages = new HashSet<>();

    public ChatContextImpl(UserPeer myPeer) {
        this.myPeer = myPeer;
    }

    @Override
    public UserPeer getMyPeer() {
        return myPeer;
    }

    @NonNull
    @Override
    public TranslateSettings getTranslateSettings() {
        return translateSettings;
    }

    @Override
    public boolean isSelected(MessageRef messageRef) {
        return selectedMessages.contains(messageRef);
    }
}
