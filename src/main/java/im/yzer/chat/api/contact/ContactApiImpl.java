/*
 * Implements the contact operations by building a Contacts protobuf command and handing it to the
 * protocol client facade. Imports go through send and discard the reply element, while add, remove
 * and rename go through post, which already yields a Completable. Before they are added to each
 * command, user peers are turned into their protobuf form by ProtoPeerConverter.
 */
package im.yzer.chat.api.contact;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Contacts;
import im.yzer.chat.data.convert.ProtoPeerConverter;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;

import java.util.List;

import timber.log.Timber;

public class ContactApiImpl implements ContactApi {

    private final ProtocolClientInternalFacade protocolClient;

    public ContactApiImpl(ProtocolClientInternalFacade protocolClient) {
        this.protocolClient = protocolClient;
    }

    @Override
    public Completable importContacts(List<Contacts.ImportContact> contacts) {
        Timber.d("Contact Import: sending to server %d contacts...", contacts.size());
        // An empty list completes at once without any network call; the log line above still runs
        // and reports 0.
        if (contacts.isEmpty()) {
            return Completable.complete();
        }
        Contacts.CommandImportContacts request = Contacts.CommandImportContacts.newBuilder()
                .addAllContacts(contacts)
                .build();
        // ignoreElement drops whatever reply element arrives, so callers see only success or the
        // error.
        return protocolClient.send(ActionType.CommandImportContacts, request).ignoreElement();

    }

    @Override
    public Completable removeContacts(List<UserPeer> userPeers) {
        Timber.d("Remove contacts %s", userPeers);
        return protocolClient.post(ActionType.CommandRemoveContacts,
                Contacts.CommandRemoveContacts.newBuilder()
                        .addAllUsers(ProtoPeerConverter.toProtoUserPeerList(userPeers))
                        .build()
        );
    }

    @Override
    public Completable addContacts(List<UserPeer> userPeers) {
        Timber.d("Add contacts %s", userPeers);
        return protocolClient.post(ActionType.CommandAddContacts,
                Contacts.CommandAddContacts.newBuilder()
                        .addAllUsers(ProtoPeerConverter.toProtoUserPeerList(userPeers))
                        .build()
        );
    }

    @Override
    public Completable changeContactName(UserPeer userPeer, String name) {
        Timber.d("Change contact name %s %s", userPeer, name);
        // Renaming takes one peer, so it uses the single-peer converter and sets the name
        // directly; a null name would throw in the protobuf setter before any request is made.
        return protocolClient.post(ActionType.CommandSetContactName,
                Contacts.CommandSetContactName.newBuilder()
                        .setUserPeer(ProtoPeerConverter.toProtoUserPeer(userPeer))
                        .setName(name)
                        .build()
        );
    }
}
