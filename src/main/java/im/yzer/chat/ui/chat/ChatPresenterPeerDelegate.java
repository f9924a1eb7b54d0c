/*
 * Builds a presenter delegate from the dialog's peer type. The delegate keeps the dialog wrapper
 * together with repositories and a module taken from DataManager. create is the entry point: USER,
 * GROUP and CHANNEL peers each get their own nested subclass, and any other peer type throws
 * IllegalArgumentException. The base constructor looks up the message, call and dialog
 * repositories and the dialog module once, and stores them in private fields. setupToolbar is the
 * one per-type hook each subclass implements.
 */
package im.yzer.chat.ui.chat;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.call.CallRepository;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.MessageRepository;

public abstract class ChatPresenterPeerDelegate {
    private final DialogWrapper dialogWrapper;
    private MessageRepository messageRepository;
    private CallRepository callRepository;
    private DialogRepository dialogRepository;
    private DialogModule dialogModule;

    public ChatPresenterPeerDelegate(DialogWrapper dialogWrapper, DataManager dataManager) {
        this.dialogWrapper = dialogWrapper;

        this.messageRepository = dataManager.repositories().messageRepository();
        // The call repository field is filled from DataManager's audio call repository.
        this.callRepository = dataManager.repositories().audioCallRepository();
        this.dialogRepository = dataManager.repositories().dialogRepository();
        this.dialogModule = dataManager.modules().dialogModule();
    }


    /**
     * Reads the peer type from the wrapper's peer, so the wrapper must already carry a peer whose
     * type is one of the three handled cases.
     */
    public static ChatPresenterPeerDelegate create(DialogWrapper dialogWrapper, DataManager dataManager) {
        final Peers.PeerType type = dialogWrapper.getPeer().getType();
        switch (type) {
            case USER:
                return new UserChatPresenterDelegate(dialogWrapper, dataManager);
            case GROUP:
                return new GroupChatPresenterDelegate(dialogWrapper, dataManager);
            case CHANNEL:
                return new ChannelChatPresenterDelegate(dialogWrapper, dataManager);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Per-peer-type hook; each of the three subclasses below supplies its own implementation.
     */
    public abstract void setupToolbar();

    public static class GroupChatPresenterDelegate extends ChatPresenterPeerDelegate {
        public GroupChatPresenterDelegate(DialogWrapper dialogWrapper, DataManager dataManager) {
            super(dialogWrapper, dataManager);
        }

        @Override
        public void setupToolbar() {

        }
    }

    public static class ChannelChatPresenterDelegate extends ChatPresenterPeerDelegate {

        public ChannelChatPresenterDelegate(DialogWrapper dialogWrapper, DataManager dataManager) {
            super(dialogWrapper, dataManager);
        }

        @Override
        public void setupToolbar() {

        }
    }

    public static class UserChatPresenterDelegate extends ChatPresenterPeerDelegate {

        public UserChatPresenterDelegate(DialogWrapper dialogWrapper, DataManager dataManager) {
            super(dialogWrapper, dataManager);
        }

        @Override
        public void setupToolbar() {

        }

    }
}
