/*
 * Implements the dialog operations by converting the peer with ProtoPeerConverter, building one
 * protobuf command or typing request per call and handing it to the protocol client facade.
 * Create, delete and both typing calls go through send, and ignoreElement drops the reply, while
 * both mute variants use post, which already returns a Completable. The facade given to the
 * constructor is shared by all of these calls.
 */
package im.yzer.chat.api.message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Dialogs;
import im.yzer.chat.api.proto.MessagesTyping;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;

import timber.log.Timber;

public class DialogApiImpl implements DialogApi {

    private final ProtocolClientInternalFacade protocolClientInternalFacade;

    public DialogApiImpl(final ProtocolClientInternalFacade protocolClientInternalFacade) {
        this.protocolClientInternalFacade = protocolClientInternalFacade;
    }

    @Override
    public Completable createDialog(final UserPeer peer) {
        Timber.d("Creating dialog for peer %s", peer);
        // createDialog accepts only a UserPeer and converts it with toProtoUserPeer, whereas
        // deleteDialog below takes any Peer and uses toProtoPeer.
        final Dialogs.CommandCreateDialog request = Dialogs.CommandCreateDialog.newBuilder()
                .setUser(ProtoPeerConverter.toProtoUserPeer(peer))
                .build();
        return protocolClientInternalFacade
                .send(ActionType.CommandCreateDialog, request)
                .ignoreElement();
    }

    @Override
    public Completable deleteDialog(final Peer peer) {
        Timber.d("Deleting dialog for peer %s", peer);
        final Dialogs.CommandDeleteDialog request = Dialogs.CommandDeleteDialog.newBuilder()
                .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                .build();
        return protocolClientInternalFacade
                .send(ActionType.CommandDeleteDialog, request)
                .ignoreElement();
    }

    @Override
    public Completable startTypingNow(final Peer peer) {
        // The timestamp is read when this method runs, not when the returned Completable is
        // subscribed, because the request is built eagerly; a late subscriber still carries the
        // earlier time. stopTypingNow works the same way.
        return protocolClientInternalFacade.send(
                ActionType.RequestStartTyping,
                MessagesTyping.RequestStartTyping.newBuilder()
                        .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                        .setTimestamp(TimeProvider.currentTimeMillis())
                        .build()
        ).ignoreElement();
    }

    @Override
    public Completable stopTypingNow(final Peer peer) {
        return protocolClientInternalFacade.send(
                ActionType.RequestStopTyping,
                MessagesTyping.RequestStopTyping.newBuilder()
                        .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                        .setTimestamp(TimeProvider.currentTimeMillis())
                        .build()
        ).ignoreElement();
    }

    @Override
    public Completable mute(final Peer peer, final boolean mute) {
        // The flag is sent exactly as given and no period is set, so that field stays at its
        // protobuf default.
        return protocolClientInternalFacade.post(
                ActionType.CommandMuteDialog,
                Dialogs.CommandMuteDialog.newBuilder()
                        .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                        .setMute(mute)
                        .build()
        );
    }

    @Override
    public Completable muteForPeriod(final Peer peer, final int period) {
        // This always sends mute=true together with period, which passes through without any range
        // check; zero or a negative value goes out as it is.
        return protocolClientInternalFacade.post(
                ActionType.CommandMuteDialog,
                Dialogs.CommandMuteDialog.newBuilder()
                        .setDialog(ProtoPeerConverter.toProtoPeer(peer))
                        .setMute(true)
                        .setPeriod(period)
                        .build()
        );
    }
}
