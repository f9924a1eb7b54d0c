/*
 * Dialog-level operations built on the repositories and the server API. Display names are resolved
 * per peer type from the matching local store. Deletion goes to the server first and only then to
 * the local table. The typing submodule is exposed to callers and is reset together with this
 * module.
 */
package im.yzer.chat.data.model.dialog;

import android.content.Context;

import im.yzer.chat.api.message.DialogApi;
import im.yzer.chat.data.model.YzerModule;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.dialog.typing.TypingSubModule;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DialogModule extends YzerModule.Base {
    private final DialogRepository dialogRepository;
    private final UserRepository userRepository;
    private final GroupRepository groupRepository;
    private final ChannelRepository channelRepository;
    private final DialogApi dialogApi;
    private final Context context;
    private final TypingSubModule typingSubModule;

    @Inject
    public DialogModule(DialogRepository dialogRepository, UserRepository userRepository, GroupRepository groupRepository,
                        ChannelRepository channelRepository, DialogApi dialogApi, Context context,
                        TypingSubModule typingSubModule, UserModule userModule) {
        this.dialogRepository = dialogRepository;
        this.userRepository = userRepository;
        this.groupRepository = groupRepository;
        this.channelRepository = channelRepository;
        this.dialogApi = dialogApi;
        this.context = context;
        this.typingSubModule = typingSubModule;
    }

    public TypingSubModule typing() {
        return typingSubModule;
    }

    /**
     * The name a dialog is shown under; empty when its user, group or channel is not stored.
     */
    public Maybe<String> getDialogDisplayName(Peer peer) {
        // Each peer type reads from its own store. A user's name needs the context to turn into
        // text. Any type not listed gives an empty result instead of an error.
        switch (peer.getType()) {
            case USER:
                // Completes empty when the user is not stored locally, so callers must handle a
                // Maybe that emits nothing.
                return userRepository.findByIdMaybe(peer.getId()).map(user -> user.getAnyName().asString(context));
            case GROUP:
                return groupRepository.findById(peer.getId()).map(Group::getTitle);
            case CHANNEL:
                return channelRepository.findLocalChannel(peer.getId()).map(Channel::getTitle);
            default:
                return Maybe.empty();
        }
    }

    /**
     * Deletes the dialog on the server, then locally. Its messages go when the server reports the
     * deletion.
     */
    public Completable deleteDialog(Peer peer) {
        // andThen subscribes the local delete only after the server call completes. If the server
        // call fails, the local dialog is kept and the error reaches the subscriber.
        return dialogApi.deleteDialog(peer).andThen(dialogRepository.delete(peer));
    }

    @Override
    public Completable reset() {
        // Runs the base reset first. The typing submodule is reset only after that completes, and
        // only if it succeeds.
        return super.reset().andThen(typingSubModule.reset());
    }
}
