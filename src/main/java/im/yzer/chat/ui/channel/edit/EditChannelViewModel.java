/*
 * Holds the edit form's avatar, title, description, shortname and two peer lists. isValid applies
 * Channel's combined title-and-shortname rule.
 */
package im.yzer.chat.ui.channel.edit;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.peer.UserPeer;

import java.util.ArrayList;
import java.util.List;

public class EditChannelViewModel extends InjectableViewModel {
  public Files.Avatar avatar;
  public String title;
  public String description;
  public String shortname;
  public List<UserPeer> adminPeerList = new ArrayList<>();
  public List<UserPeer> subscriberPeerList = new ArrayList<>();
  public boolean isValid(){
    return Channel.isValidTitleAndShortname(title, shortname);
  }
}
