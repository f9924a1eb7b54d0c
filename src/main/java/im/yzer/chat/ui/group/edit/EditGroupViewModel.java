/*
 * Screen state shared by the edit presenter and the view. It holds the target group peer, the
 * editable title and description, and the avatar. The admin and member lists start out empty.
 */
package im.yzer.chat.ui.group.edit;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.UserPeer;

import java.util.ArrayList;
import java.util.List;

public class EditGroupViewModel extends InjectableViewModel {

    public GroupPeer peer;
    public List<UserPeer> adminPeerList = new ArrayList<>();
    public List<UserPeer> memberPeerList = new ArrayList<>();
    public String title;
    public String description;
    public Files.Avatar avatar;

    public boolean isTitleValid() {
        // Validity follows Group's own title rule, so the presenter enables saving under the same
        // check the model type applies.
        return Group.isTitleValid(title);
    }
}
