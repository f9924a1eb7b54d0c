/*
 * Adapter for the group-creation screen, built from nested modes: a header holding a
 * CreateGroupViewModel, then a section header labelled with the members string, then one
 * ContactRenderer row per member. The title, description and avatar setters change the header view
 * model in place and refresh position 0. setMembers replaces the member list and refreshes
 * everything. Taps and long taps on member rows go into two relays, which callers subscribe to
 * through the accessor methods.
 */
package im.yzer.chat.ui.group.create;

import android.content.Context;
import android.net.Uri;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.HeaderMode;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.renderers.SettingsSectionHeaderRenderer;
import im.yzer.chat.ui.group.create.renderers.CreateGroupHeaderRenderer;
import im.yzer.chat.ui.main.contacts.ContactRenderer;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxRelays;

import java.util.List;

public class CreateGroupAdapter extends ModeEnabledAdapter<
        HeaderMode<
                CreateGroupHeaderRenderer,
                CreateGroupViewModel,
                HeaderMode<SettingsSectionHeaderRenderer, Tuple<String, Boolean>, SingleRendererObjectListMode<ContactRenderer, User>>
                >
        > {

    /**
     * Publish relays pass events only to current subscribers and keep nothing for later ones.
     */
    private final Relay<User> memberClickRelay = PublishRelay.create();
    private final Relay<User> memberLongTapRelay = PublishRelay.create();

    private final SingleRendererObjectListMode<ContactRenderer, User> membersMode =
            new SingleRendererObjectListMode<>(new ContactRenderer(memberClickRelay, memberLongTapRelay));

    public CreateGroupAdapter(Context context, RxRelays rxRelays) {
        // This local of the same name wraps the membersMode field inside the section header mode.
        HeaderMode<SettingsSectionHeaderRenderer, Tuple<String, Boolean>, SingleRendererObjectListMode<ContactRenderer, User>> membersMode =
                new HeaderMode<>(
                        new SettingsSectionHeaderRenderer(rxRelays, CreateGroupFragment.ADD_MEMBERS_CLICK_CODE),
                        new Tuple<>(context.getString(R.string.create_group_label_members), true),
                        this.membersMode
                );

        mode = new HeaderMode<>(
                new CreateGroupHeaderRenderer(rxRelays),
                new CreateGroupViewModel(),
                membersMode
        );
    }

    public void setTitle(String title) {
        mode.getHeaderValue().setTitle(title);
        notifyItemChanged(0);
    }

    public void setDescription(String description) {
        mode.getHeaderValue().setDescription(description);
        notifyItemChanged(0);
    }

    public void setAvatar(Uri avatar) {
        mode.getHeaderValue().setAvatar(avatar);
        notifyItemChanged(0);
    }

    public void setCreateGroupViewModel(CreateGroupViewModel createGroupViewModel) {
        // Later calls to setTitle, setDescription and setAvatar change this new object.
        mode.setHeaderValue(createGroupViewModel);
        notifyItemChanged(0);
    }

    public void setMembers(List<User> members) {
        membersMode.setObjects(members);
        // The whole adapter is refreshed because the number of member rows can change.
        notifyDataSetChanged();
    }

    public Relay<User> memberClickRelay() {
        return memberClickRelay;
    }

    public Relay<User> memberLongTapRelay() {
        return memberLongTapRelay;
    }
}
