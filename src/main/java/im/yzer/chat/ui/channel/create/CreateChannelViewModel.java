/*
 * Holds the title, short name and description typed on the channel-creation form; each is null
 * until set.
 */
package im.yzer.chat.ui.channel.create;

import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.channel.Channel;

public class CreateChannelViewModel extends InjectableViewModel {
    private String title;
    private String shortname;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Validity depends only on title and short name, which are handed to Channel's check as they
     * are, null included; the description never affects it.
     */
    public boolean isValid() {
        return Channel.isValidTitleAndShortname(title, shortname);
    }
}
