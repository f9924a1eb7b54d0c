/*
 * Builds shareable links for users and channels by appending a lowercased shortname to a base URL,
 * with the base chosen by whether the configured endpoint is staging.
 */
package im.yzer.chat.data.link;

import androidx.annotation.NonNull;

import java.util.Locale;

import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.user.User;

public class LinkGenerator {

    private final AuthPrefsAccess authPrefsAccess;

    public LinkGenerator(AuthPrefsAccess authPrefsAccess) {
        this.authPrefsAccess = authPrefsAccess;
    }

    public String getUserLink(User user) {
        return getLinkByShortname(user.getNickname());
    }

    public String getChannelLink(Channel channel) {
        return getLinkByShortname(channel.getShortname());
    }

    /**
     * A null shortname gives a null link. Otherwise, for example, "MyChannel" on production
     * becomes PRODUCTION_URL_BASE + "mychannel"; Locale.ROOT keeps case folding independent of the
     * device language.
     */
    public String getLinkByShortname(String shortname) {
        return shortname == null ? null : getBaseUrl() + lowercase(shortname);
    }

    private String lowercase(String value) {
        if (value == null) {
            return null;
        } else {
            return value.toLowerCase(Locale.ROOT);
        }
    }

    @NonNull
    public String getBaseUrl() {
        // Staging is decided by AuthPrefsAccess from the configured endpoint host.
        return authPrefsAccess.isStaging() ? AuthPrefsAccess.STAGING_URL_BASE : AuthPrefsAccess.PRODUCTION_URL_BASE;
    }
}
