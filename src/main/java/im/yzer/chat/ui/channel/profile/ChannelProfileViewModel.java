/*
 * Mutable screen state that ChannelProfilePresenter writes on the main thread and passes whole to
 * setChannelProfileModel after each change.
 */
package im.yzer.chat.ui.channel.profile;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberExt;
import im.yzer.chat.data.model.notification.NotificationSettings;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;
import im.yzer.chat.data.model.peer.ChannelPeer;

import java.util.ArrayList;
import java.util.List;

public class ChannelProfileViewModel extends InjectableViewModel {
    public ChannelPeer peer;
    public String description;
    public int mediaFilesCount;
    /**
     * Stays RU until loadChannelSettings replaces it, so enabling translation before then sends
     * RU.
     */
    public Langs.Language translationLanguage = Langs.Language.RU;
    public boolean enableTranslation;
    public NotificationSettings notificationSettings;
    public PeerTypeNotificationSettings peerTypeNotificationSettings;
    /**
     * Starts empty so the admin filter in observeAddAdmins works before the first list arrives.
     */
    public List<ChannelSubscriberExt> ownerAndAdmins = new ArrayList<>();

    public boolean admin;
    public boolean owner;
}
