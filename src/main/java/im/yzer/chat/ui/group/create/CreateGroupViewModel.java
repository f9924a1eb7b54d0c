/*
 * Holds the state of a group being created: the chosen member list, title, description and avatar
 * Uri. isValid checks only the title, using Group's rule.
 */
package im.yzer.chat.ui.group.create;

import android.net.Uri;

import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.UserPeer;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupViewModel extends InjectableViewModel {
    private final List<UserPeer> memberPeerList = new ArrayList<>();
    /**
     * Both start empty rather than null, but the setters store whatever they receive.
     */
    private String title = "";
    private String description = "";
    private Uri avatar;

    /**
     * Returns the list itself, not a copy, so changes made by callers change the members held
     * here.
     */
    public List<UserPeer> getMemberPeerList() {
        return memberPeerList;
    }

    public void removeMember(UserPeer peer) {
        // Removes the first member equal to the given peer, if there is one.
        memberPeerList.remove(peer);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Uri getAvatar() {
        return avatar;
    }

    public void setAvatar(Uri avatar) {
        this.avatar = avatar;
    }

    public boolean isValid() {
        return Group.isTitleValid(title);
    }
}
