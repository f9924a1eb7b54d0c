/*
 * Mutable state holder for the group profile screen. The presenter writes its public fields from
 * repository and API results and passes the whole object to setGroupProfileModel.
 */
package im.yzer.chat.ui.group.profile.view;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.group.member.GroupMemberExt;
import im.yzer.chat.data.model.notification.NotificationSettings;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;
import im.yzer.chat.data.model.peer.GroupPeer;

import java.util.ArrayList;
import java.util.List;

public class GroupProfileViewModel extends InjectableViewModel {
    public Files.Avatar avatar;
    public String name;
    public String description;
    public int membersCount;
    public int onlineCount;
    public int mediaFilesCount;
    public int favMessagesCount;
    public boolean enableTranslation;
    /**
     * Starts empty, so the presenter can filter and iterate it before the first member list
     * arrives.
     */
    public List<GroupMemberExt> members = new ArrayList<>();
    /**
     * Used until stored translation settings load, including when translation is enabled before
     * then.
     */
    public Langs.Language translationLanguage = Langs.Language.RU;
    public GroupPeer peer;

    public boolean admin;
    public boolean owner;
    public NotificationSettings notificationSettings;
    public PeerTypeNotificationSettings peerTypeNotificationSettings;

}
