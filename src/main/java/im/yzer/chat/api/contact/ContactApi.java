/*
 * Declares contact operations against the server: importing, adding, removing and renaming
 * contacts, each reported as a Completable that finishes or fails.
 */
package im.yzer.chat.api.contact;

import im.yzer.chat.api.proto.Contacts;
import im.yzer.chat.data.model.peer.UserPeer;

import io.reactivex.Completable;

import java.util.List;

public interface ContactApi {

    Completable importContacts(List<Contacts.ImportContact> contacts);
    Completable removeContacts(List<UserPeer> userPeers);
    Completable addContacts(List<UserPeer> userPeers);
    Completable changeContactName(UserPeer userPeer, String name);
}
